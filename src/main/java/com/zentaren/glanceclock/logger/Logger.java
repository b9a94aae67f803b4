package com.zentaren.glanceclock.logger;

import com.zentaren.glanceclock.logger.LogerDao.LogEventDao;
import com.zentaren.glanceclock.logger.model.AppEvent;

/**
 * Stores app events for the support log; they are read back through LogEventDao.get().
 */
public class Logger {

    private static Logger instance;

    private final LogEventDao logEventDao = new LogEventDao();

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void log(AppEvent event) {
        logEventDao.save(event);
    }
}
