package com.application.beans;

import java.util.ArrayList;

/** Told when a database or server task ends: the posts it read (or none), a result code, a mode and a flag. */
public interface CompletionListener {

    void onCompleteAction(ArrayList<Universal> universals, int response, int mode, boolean flag);
}
