package com.google.firebase.crashlytics.internal.common;

/**
 * Stand-in for Crashlytics' report type `CrashlyticsReportWithSessionId` (Firebase Crashlytics, not served): the
 * report a transport schedule completes its task with. The code here only passes it on.
 */
public class CrashlyticsReportWithSessionId {
}
