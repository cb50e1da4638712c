package com.dalralio.app.member.model;

public class ApiResponse<T> {

    /**
     * Non-zero start value keeps isSuccess false when ret is never assigned.
     */
    public int ret = -2016;
    public T data;
    public String msg;

    /**
     * Indicate whether the request is successful.
     * @return <b>true</b> if the server returned ret 0, otherwise <b>false</b>.
     */
    public boolean isSuccess(){
        return  ret == 0;
    }
}
