package com.application.ui.activity;

/**
 * Plays a sound file full screen (course lessons, to-do and grievance attachments): the video
 * player's screen, whose player plays sound files the same way.
 */
public class AudioFullScreenActivity extends VideoFullScreenActivity {
}
