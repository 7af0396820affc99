/*
 * Holds what one calendar cell shows: its label, its DayType and an image state, plus a text
 * background chosen once at construction. CalendarView reads the label, type and image state to
 * configure each cell.
 */
package ge.tanadgoma.mycalendar.fragments.calendar.models;

import android.graphics.Color;

public class DayNameWithInfo {
    /*each day should keep it's info with itself so that it could be used
    * in calendar without extra hassles like adding items to a collection*/

    static final int TEXT_COLOR_WEAK_NAMES = Color.RED;
    static final int WHITE_TEXT_COLOR = Color.WHITE;
    static final int DEFAULT_BACKGROUND = Color.WHITE;

    private String dayName;
    private DayType dayType;
    private ImageType imageType;
    private int textBackground;

    /*CONSTRUCTORS*/

    public DayNameWithInfo(String dayName, DayType dayType, ImageType imageType){
        this.dayName = dayName;
        this.dayType = dayType;
        this.imageType = imageType;
        initMyself();
    }

    /**
     * Shortcut for an ordinary day: DEFAULT_DAY, with the image slot kept but hidden.
     */
    public DayNameWithInfo(String dayName){
        this.dayName = dayName;
        this.dayType = DayType.DEFAULT_DAY;
        this.imageType = ImageType.INVISIBLE;
        initMyself();
    }



    /*LOGIC*/
    public DayType getDayType(){
        return this.dayType;
    }


    /**
     * The four tracking types leave textBackground at the int default 0, while the other types set
     * white; hasTextBackground therefore returns true only for the tracking types.
     */
    private void initMyself(){
        switch (dayType){
            case FERTIL_DAY:
                break;
            case CIKLI_START_DAY:
                break;
            case OVOL_DAY:
                break;
            case GAMONADENI_DAY:
                break;
            case DEACTIVATED_DAY:
                textBackground= DEFAULT_BACKGROUND;
                break;
            case WEAK_NAMES:
                textBackground=DEFAULT_BACKGROUND;
                break;
            default:
                textBackground=DEFAULT_BACKGROUND;
                break;
        }
    }



    /**
     * textBackground is not recomputed here, so it keeps the value chosen for the type passed at
     * construction.
     */
    public void setDayType(DayType dayType){
        this.dayType=dayType;
    }
    public void setImageType(ImageType curImageType){
        this.imageType=curImageType;
    }

    public int getTextBackground(){
        return textBackground;
    }

    public String getDayName(){
        return dayName;
    }

    public boolean hasImage(){
        return imageType!= ImageType.NO_IMAGE;
    }
    public boolean imageIsShown(){
        return imageType== ImageType.VISIBLE;
    }


    public boolean hasTextBackground(){
        return getTextBackground()!=CalendarView.CALENDAR_WEAK_BACKGORUND;
    }


}
