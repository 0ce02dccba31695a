package com.application.beans;

import android.database.Cursor;

/** One message of a grievance chat, read from a GrievanceChatContract row. */
public class GrievanceChat {

    private String employeeId, contentType, content, filePath, fileSize;

    /** The message at the cursor's current row. */
    public static GrievanceChat retrieveFromDatabase(Cursor cursor) {
        GrievanceChat chat = new GrievanceChat();
        chat.employeeId = cursor.getString(cursor.getColumnIndexOrThrow("employee_id"));
        chat.contentType = cursor.getString(cursor.getColumnIndexOrThrow("chat_content_type"));
        chat.content = cursor.getString(cursor.getColumnIndexOrThrow("chat_content"));
        chat.filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
        chat.fileSize = cursor.getString(cursor.getColumnIndexOrThrow("file_size"));
        return chat;
    }

    public String getEmployeeId() { return employeeId; }
    public String getContentType() { return contentType; }
    /** The text, or the file's URL for a file message. */
    public String getContent() { return content; }
    public String getFilePath() { return filePath; }
    public String getFileSize() { return fileSize; }
}
