/*
 * Builds a month grid as a vertical LinearLayout: a header row of weekday labels, a thin divider,
 * then six rows of seven day cells inflated from a layout the caller supplies. Each cell's id is
 * its grid position (row times seven plus column), so ids run from 0 to 41. One shared click
 * listener reports that id to the OnCalendarDayChosen listener. addSubviews must run before
 * setCalendarInfo or setActiveView, because both read calendarRaws, which stays null until then.
 * setCalendarInfo fills each row from one row of DayNameWithInfo values, and setActiveView moves
 * the single selection highlight to a grid position.
 */
package ge.tanadgoma.mycalendar.fragments.calendar.models;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.custom.RatioImageView;
import ge.tanadgoma.mycalendar.globals.Languages;

public class CalendarView extends LinearLayout {

    private CalendarRawView monthView;
    /**
     * One entry per grid row, filled by addSubviews; entry i holds the cells with ids i*MAX_COL
     * through i*MAX_COL+6.
     */
    private CalendarRawView[] calendarRaws;

    /**
     * Read at click time, so setMyDateChosenListener must be called before the user can tap a
     * cell.
     */
    OnCalendarDayChosen myDateChosenListener;

    public static final int MAX_COL = 7;
    /**
     * Six rows of seven give 42 cells, enough for a 31-day month that starts in the last column: 6
     * leading cells plus 31 days fill positions 0 to 36, which spans six rows.
     */
    public static final int MAX_RAW = 6;
    public static final int CALENDAR_WEAK_BACKGORUND = Color.WHITE;
    /**
     * The cell currently highlighted as selected, or null before the first setActiveView call.
     */
    private CTextViewForCalendar activeView;
    View.OnClickListener clickListenerForCalendarItem;
    LayoutInflater inflater;

    /*constructors*/
    public CalendarView(Context context) {
        super(context);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this, so the inflater for day cells exists before addSubviews needs
     * it.
     */
    private void init(Context context){
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Call once after construction with the layout for a single day cell; that layout must contain
     * views with ids calendar_view_item_text and calendar_view_item_image, which ViewWithImage
     * looks up.
     */
    public void addSubviews(int textViewForCalendarLayoutId){
        /*Initializes subviews for inside*/
        calendarRaws = new CalendarRawView[MAX_RAW];

        for (int i=0;i<calendarRaws.length;i++){
            calendarRaws[i] = getCalendarRawView(i, i*MAX_COL, textViewForCalendarLayoutId);
        }

        // Children are added in display order: header, divider, then the rows from top to bottom.
        addView(getMonthView());

        addDivider();
        for (int i=0;i<calendarRaws.length;i++) {
           addView(calendarRaws[i]);
        }
    }

    private void addDivider() {
        ImageView divider = new ImageView(getContext());
            // Full width and 2 tall; the height is in raw pixels, not density-independent units.
            divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
            divider.setBackgroundResource(R.color.calendar_fragment_divider_color);
            addView(divider);
    }

    /*header with the names of the week days*/
    private LinearLayout getMonthView(){
        LinearLayout overallView = new LinearLayout(getContext());
        overallView.setBackgroundColor(Color.WHITE);
        // Adds 10 pixels above and below the header labels and keeps the existing side padding.
        overallView.setPadding(overallView.getPaddingLeft(), 10,
                overallView.getPaddingRight(), 10);

        overallView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int counter = 0; counter < getMonthNameItems().length; counter++) {
            CTextViewForCalendar textView = new CTextViewForCalendar(getContext());
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setTextColor(getResources().getColor(R.color.calendar_fragment_header_color));
            // Header labels use the same zero-width, weight-1 params as the day cells, so the
            // header columns line up with the grid columns.
            textView.setLayoutParams(getLayoutParamsForSubviews());
            textView.setText(getMonthNameItems()[counter].getDayName());
            overallView.addView(textView);
        }
        return overallView;
    }

    /*LOGIC*/

    /*    SETTING DISPLAYING LOGIC*/
    public void setCalendarInfo(DayNameWithInfo[][] calendarInfo){

        /*Sets the info for displaying the subviews*/
        for (int i=0;i<calendarRaws.length;i++){
            // Reads only the first MAX_RAW rows of calendarInfo, so the array needs at least six
            // rows; any further rows are ignored and a null row hides that grid row.
            calendarRaws[i].initSubviewValues(calendarInfo[i]);
        }
    }

    /**
     * Does nothing when no cell has been selected yet.
     */
    public void deactivateCurrentDay(){
        if (activeView!=null) {
           activeView.setCurrentSelectedDay(false);
        }
    }


    /*0 - 41*/
    public void setActiveView(int index){
        /*Please note index goes from 0 to 41 and it determines row, column values
        * inside of the subviews*/
        deactivateCurrentDay();
        /*now get the subview with this textview and with image and activate them*/
        activeView = getCalendarTextViewFromId(index);
        // The previous cell is cleared before the new one is set, so at most one cell shows as
        // selected. The index must be 0 to 41, since a larger value selects a row that does not
        // exist.
        activeView.setCurrentSelectedDay(true);
    }


    private CTextViewForCalendar getCalendarTextViewFromId(int id){
        // Splits a grid id into row and column: id 17 gives row 17/7 = 2 and column 17%7 = 3.
        int raw = id/MAX_COL;
        return calendarRaws[raw].getCalendarTextView(id%MAX_COL);
    }


    private DayNameWithInfo[] getMonthNameItems()
    {
            // One header column is created for each label returned here.
            String[] monthsArr = Languages.getCalendarWeekNames(false);
            DayNameWithInfo[] returningArr = new DayNameWithInfo[monthsArr.length];
            for(int i =0;i<returningArr.length; i++) {
                // Header labels are typed WEAK_NAMES and carry NO_IMAGE, so their cells have no
                // image slot.
                returningArr[i] = new DayNameWithInfo(monthsArr[i], DayType.WEAK_NAMES, ImageType.NO_IMAGE);
            }
        return returningArr;
    }



    /**
     * Creates one grid row whose cells get consecutive ids starting at firstSubviewId; the row
     * itself takes calendarRawId as its view id.
     */
    private CalendarRawView getCalendarRawView(int calendarRawId, int firstSubviewId, int textViewForCalendarLayoutId){
        CalendarRawView myCalendarRaw = new CalendarRawView(getContext());
        myCalendarRaw.setLayoutParams(getLayoutParamsForCalendarRawView(false));
        myCalendarRaw.setId(calendarRawId);
        myCalendarRaw.addSubviews(textViewForCalendarLayoutId, firstSubviewId);
        return myCalendarRaw;
    }

    private CalendarRawView getCalendarRawViewForMonth(int calendarRawId, int firstSubviewId, int textViewForCalendarLayoutId){
        CalendarRawView myCalendarRaw = new CalendarRawView(getContext());
        myCalendarRaw.setLayoutParams(getLayoutParamsForCalendarRawView(true));
        myCalendarRaw.setBackgroundColor(CALENDAR_WEAK_BACKGORUND);
        myCalendarRaw.setId(calendarRawId);
        myCalendarRaw.addSubviews(textViewForCalendarLayoutId, firstSubviewId);
        return myCalendarRaw;
    }
    private LayoutParams getLayoutParamsForCalendarRawView(boolean isMonth){
        int initialSize = 0;
        // Zero height with weight 1 makes the grid rows share the vertical space left after the
        // header and divider equally.
        LinearLayout.LayoutParams myParams = new LayoutParams(LayoutParams.MATCH_PARENT, initialSize);
        myParams.weight = 1;
        return myParams;
    }

    /**
     * Created lazily and shared by every cell; it forwards the tapped view's id, which is its grid
     * position from 0 to 41.
     */
    View.OnClickListener getClickListenerForCalendarItem(){
        if (clickListenerForCalendarItem==null){
            clickListenerForCalendarItem = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDateChosenListener.onDayChosen(v.getId());
                }
            };
        }
        return clickListenerForCalendarItem;
    }

    private LinearLayout.LayoutParams getLayoutParamsForSubviews(){
        // Zero width with weight 1 splits a row into equal columns.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        return params;
    }


    /*INNER CLASS*/

    /*Heir from LinearLayout, contains only 7 subviews, each will represent a day of the week
    * and its image*/
    private class CalendarRawView extends LinearLayout{


        /**
         * Id of this row's first cell; the cell in column i gets this value plus i.
         */
        private int subViewStartingId = 0;

        private ViewWithImage[] myViews;

        public CalendarRawView(Context context) {
            super(context);
        }

        public CalendarRawView(Context context, AttributeSet attrs){
            super(context,attrs);
        }

        /**
         * Holds the text and image views of one inflated cell, so updates do not repeat the
         * findViewById lookups.
         */
        class ViewWithImage{
            CTextViewForCalendar textView;
            RatioImageView imageView;

            public ViewWithImage(View viewWithImage){
                textView = (CTextViewForCalendar)viewWithImage.findViewById(R.id.calendar_view_item_text);
                imageView = (RatioImageView)viewWithImage.findViewById(R.id.calendar_view_item_image);

            }
        }
        public CTextViewForCalendar getCalendarTextView(int i){
            return myViews[i].textView;
        }

        protected void addSubviews(int textViewForCalendarLayoutId, int subViewStartingId){

            /*@param
            * subViewStartingId: the id of the first subview to be brought in
            * */
            /*Initializes subviews for inside*/
            this.subViewStartingId = subViewStartingId;
            myViews = new ViewWithImage[getNumberOfChildren()];
          for(int i=0; i<getNumberOfChildren();i++){
              // Inflated without a parent, so the root params from the layout file are dropped;
              // the params set two lines below replace them.
              View viewToAdd = inflater.inflate(textViewForCalendarLayoutId, null);
              viewToAdd.setId(subViewStartingId+i);
              viewToAdd.setLayoutParams(getLayoutParamsForSubviews());

              viewToAdd.setOnClickListener(getClickListenerForCalendarItem());
              addView(viewToAdd);

              myViews[i] = new ViewWithImage(viewToAdd);
          }

        }

        /**
         * A null row is made INVISIBLE rather than GONE, so it keeps its share of the height and
         * the grid keeps its size. If the array length differs from the number of cells, the row
         * is shown but keeps its earlier contents.
         */
        public void initSubviewValues(DayNameWithInfo[] arrOfValues){
            if (arrOfValues == null){
                setVisibility(View.INVISIBLE);
            } else {
                setVisibility(View.VISIBLE);
                if (getChildCount() != arrOfValues.length){
                    return;
                }


                for (int curIndex = 0; curIndex < arrOfValues.length; curIndex++){
                    initEachSubviewValues(curIndex, arrOfValues[curIndex]);
                }
            }


        }
        /**
         * Copies the label and day type to the text view, then maps the image state: NO_IMAGE
         * gives GONE, INVISIBLE hides the image but keeps its space, and VISIBLE shows it.
         */
        private void initEachSubviewValues(int childIndex, DayNameWithInfo myData){
            if (getChildAt(childIndex)==null) return;
            CTextViewForCalendar curTextView = myViews[childIndex].textView;
            RatioImageView curImageView = myViews[childIndex].imageView;
            curTextView.setText(myData.getDayName());
            curTextView.setMyCalendarType(myData.getDayType());


            if (myData.hasImage()) {
                int visibility = myData.imageIsShown()? View.VISIBLE: View.INVISIBLE;
                curImageView.setVisibility(visibility);
            } else {
                curImageView.setVisibility(View.GONE);
            }

        }
        /**
         * Fixed at MAX_COL, so every row has seven cells.
         */
        private int getNumberOfChildren() {
            return MAX_COL;
        }
    }



    /*INTERFACE*/
    public interface OnCalendarDayChosen{
        /**
         * dayId is the tapped cell's grid position, from 0 to 41, not the day of the month.
         */
        public void onDayChosen(int dayId);
    }
    /*SETTERS AND GETTERS*/

    public void setMyDateChosenListener(OnCalendarDayChosen myDateChosenListener) {
        this.myDateChosenListener = myDateChosenListener;
    }
}
