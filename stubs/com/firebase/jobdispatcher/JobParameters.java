/*
 * Stand-in for Firebase JobDispatcher's JobParameters, which no registry here serves. The app reads
 * nothing from it, so it carries nothing.
 */
package com.firebase.jobdispatcher;

public class JobParameters {
}
