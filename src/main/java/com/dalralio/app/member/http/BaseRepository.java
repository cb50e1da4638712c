/*
 * Contract for any repository that exposes a typed API object.
 */
package com.dalralio.app.member.http;

public interface BaseRepository<T> {
    T getApi();
}
