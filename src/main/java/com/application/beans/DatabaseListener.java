package com.application.beans;

/** Told when a post has been stored, with the bean it was read into. */
public interface DatabaseListener {

    void onCompleteAction(Object response);
}
