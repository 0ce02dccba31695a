package com.application.beans;

/** Told how a server request ended: the reply text, or the failure message. */
public interface ResponseListener {

    void onSuccessResponse(String response);

    void onFailureResponse(String message);
}
