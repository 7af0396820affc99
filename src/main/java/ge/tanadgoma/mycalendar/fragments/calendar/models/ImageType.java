/*
 * How a cell's image shows: removed, hidden but keeping its space, or visible.
 */
package ge.tanadgoma.mycalendar.fragments.calendar.models;

enum ImageType{
        NO_IMAGE,
        INVISIBLE,
        VISIBLE
    }
