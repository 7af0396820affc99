/*
 * Day categories that each calendar cell passes to its text view.
 */
package ge.tanadgoma.mycalendar.fragments.calendar.models;

enum DayType{

        FERTIL_DAY,
        CIKLI_START_DAY,
        OVOL_DAY,
        GAMONADENI_DAY,
        DEFAULT_DAY,


        DEACTIVATED_DAY,

        WEAK_NAMES
    }
