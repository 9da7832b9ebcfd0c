/*
 * Runs an endless background loop that asks the shared memory cache to purge expired reports about
 * once a second. An interrupted sleep is reported and the loop carries on.
 */
package com.dradador.report.console.report.cache;

public class MemoryReleaseJob implements Runnable {
    private ReportInstanceMemoryCache cache;

    public MemoryReleaseJob(ReportInstanceMemoryCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        while (true) {
            cache.cleanExpiredData();

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                System.out.println("......The thread [Clean reportinstance of expired] is terminate unexpectedly......");

                e.printStackTrace();
            }
        }
    }
}
