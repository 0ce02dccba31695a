package com.application.ui.activity;

import com.application.ui.activity.managerdashboard.ManagerDashboardActivity_V2;

/**
 * The team stats screen that the read/unread dashboard opens (extras title, moduleId): the manager
 * dashboard's performance view under its first name.
 */
public class ManagerDashboardActivity extends ManagerDashboardActivity_V2 {
}
