/*
 * A calendar day cell that paints circles behind its text. setMyCalendarType stores a DayType,
 * picks the text colour (black for default days, grey for deactivated days, white otherwise) and
 * requests a redraw. onDraw then draws a white ring if the cell is the selected day, and a filled
 * circle in a resource colour for every day type except DEFAULT_DAY, WEAK_NAMES and
 * DEACTIVATED_DAY. The parent then draws the text on top. The ring width and circle radius scale
 * with screen density.
 */
package ge.tanadgoma.mycalendar.fragments.calendar.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.custom.CTextView;

public class CTextViewForCalendar extends CTextView {

    public CTextViewForCalendar(Context context) {
        super(context);
        init();
    }

    public CTextViewForCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init(){
        // Uses textSizePx from the parent CTextView, plus one.
        setTextSize(textSizePx+1);
    }

    static final int WHITE_TEXT_COLOR = Color.WHITE;
    static final int DEFAULT_TEXT_COLOR = Color.BLACK;
    static final int TEXT_COLOR_DEACTIVATED = Color.parseColor("#A8A8A8");

    private static final int RING_STROCK_WIDTH = 3;
    static final int COLOR_RING = Color.BLACK;



    /**
     * These are colour resource ids, not colour values; drawOnCanvas resolves them through
     * ContextCompat.getColor.
     */
    static final int COLOR_CIKLI = R.color.COLOR_CIKLI;
    static final int COLOR_FER_DAYS = R.color.COLOR_FER_DAYS;
    static final int COLOR_OVUL_DAYS = R.color.COLOR_OVUL_DAYS;
    static final int COLOR_GAMONADENI = R.color.COLOR_GAMONADENI;

    DayType dayType = DayType.DEFAULT_DAY;
    private boolean currentSelectedDay = false;
    /**
     * The density is read lazily and cached; -1 marks that it has not been read yet.
     */
    private float dencity = -1;
    public boolean isCurrentSelectedDay() {
        return currentSelectedDay;
    }

    public void setCurrentSelectedDay(boolean currentSelectedDay) {
        this.currentSelectedDay = currentSelectedDay;
        // Triggers a redraw so the ring appears or disappears at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circles are painted before super.onDraw so the day number is drawn over them.
        drawOnCanvas(canvas);
        super.onDraw(canvas);
    }

    private void drawOnCanvas(Canvas canvas){
        // Example: a 60×60 px cell at density 2 gives a ring width of 6 and a radius of 24; the
        // ring is stroked at radius 25 and the fill at radius 24.
        int minDimension = Math.min(getHeight(), getWidth());
        int radius = minDimension/2 - getRingStrockWidth();
        if(isCurrentSelectedDay()){
            canvas.drawCircle(getWidth()/2, getHeight()/2, radius+1, getRingPaint());
        }
        // These day types get no filled circle, only the optional ring.
        switch (dayType){
            case DEFAULT_DAY:
            case WEAK_NAMES:
            case DEACTIVATED_DAY:
                return;
            default:
                int color = ContextCompat.getColor(getContext(), getCircleColor());
                canvas.drawCircle(getWidth()/2, getHeight()/2, radius, getPaint(color));
                break;

        }


    }

    private int getRingStrockWidth() {
        // The cast truncates; for example, density 1.5 gives 4.5, which becomes 4 px.
        return (int) (getDencity() * RING_STROCK_WIDTH);
    }


    private float getDencity() {
        if(dencity < 0){

            // Converting 1 dip to pixels gives the screen's pixels per dp.
            dencity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    1, getResources().getDisplayMetrics());
        }
        return dencity;
    }


    private int getCircleColor() {
        switch (dayType){
            case CIKLI_START_DAY:
                return COLOR_CIKLI;
            case FERTIL_DAY:
                return COLOR_FER_DAYS;
            case OVOL_DAY:
                return COLOR_OVUL_DAYS;
            case GAMONADENI_DAY:
                return COLOR_GAMONADENI;

        }
        return COLOR_RING;
    }

    public void setMyCalendarType(DayType dayType){
        this.dayType = dayType;
        switch (this.dayType){
            case DEFAULT_DAY:
                setTextColor(DEFAULT_TEXT_COLOR);
               break;
            case DEACTIVATED_DAY:
                setTextColor(TEXT_COLOR_DEACTIVATED);
                break;
            default:
                setTextColor(WHITE_TEXT_COLOR);
                break;
        }
        // Triggers a redraw so the fill circle matches the new day type.
        invalidate();
    }


    private Paint getRingPaint(){
        // A new white Paint is built for each draw and switched from fill to stroke.
        Paint paint = getPaint(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getRingStrockWidth());
        return paint;
    }
    private Paint getPaint(int color){
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        return paint;
    }
}
