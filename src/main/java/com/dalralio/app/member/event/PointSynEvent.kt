/*
 * Event object carrying a single message string, empty by default.
 */
package com.dalralio.app.member.event

class PointSynEvent {
    var message: String = ""
}
