/*
 * Returning false from onStartJob marks each job finished at once, and returning false from
 * onStopJob asks not to reschedule it.
 */
package ringtones.freeringtones.smsringtones.firebasemsg;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class SMSJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
