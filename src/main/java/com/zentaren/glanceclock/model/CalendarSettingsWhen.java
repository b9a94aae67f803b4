/*
 * Holds a time for the scheduled calendar setting.
 */
package com.zentaren.glanceclock.model;

class CalendarSettingsWhen {
          String time;
        }
