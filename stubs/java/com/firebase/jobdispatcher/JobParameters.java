/** Stand-in for Firebase JobDispatcher (not served): the job handed to a JobService. */
package com.firebase.jobdispatcher;

public interface JobParameters {
}
