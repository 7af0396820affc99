/*
 * Manages twelve symptom images grouped into four sections of three, where each section holds at
 * most one chosen item, stored as 0 to 2 or as -1 for none. A click maps the view id to a
 * position, the position to a section (position / 3) and an item (position % 3), and toggles that
 * item. setValues and setValuesFromDb load four stored values, and getDbValueFromSymptoms returns
 * them in the same order. Redrawing a section sets its three images to the plain drawables and
 * then sets the chosen one to its highlighted drawable.
 */
package ge.tanadgoma.mycalendar.fragments.calendar.helper;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.custom.CustomTextView;

public class SymptomViewHelper implements View.OnClickListener{

    /**
     * One value per section, in the order used by setValuesFromDb and getDbValueFromSymptoms: -1
     * means nothing chosen, and 0 to 2 name the chosen item in that section.
     */
    int ganwyoba, tavisTkivili, udziloba, dzudzusMgrdznobeloba;

    static final int ACTIVATED_TEXT_COLOR = Color.RED;
    private static final int IMAGE_ACTIVATED_COLOR = Color.parseColor("#e2175e");
    /**
     * Plain drawables by grid position 0 to 11, parallel to syndromImageIds; imageArrAct holds the
     * highlighted drawable at the same position, so both arrays must be kept in the same order.
     */
    static final int[] imageArr = new int[]{
            R.mipmap.syndrom_4,
            R.mipmap.syndrom_6,
            R.mipmap.syndrom_5,
            R.mipmap.syndrom_7,
            R.mipmap.syndrom_8,
            R.mipmap.syndrom_9,
            R.mipmap.syndrom_1,
            R.mipmap.syndrom_2,
            R.mipmap.syndrom_3,
            R.mipmap.syndrom_10,
            R.mipmap.syndrom_11,
            R.mipmap.syndrom_12
    };
    static final int[] imageArrAct = new int[]{
            R.mipmap.syndrom_4_1,
            R.mipmap.syndrom_6_1,
            R.mipmap.syndrom_5_1,
            R.mipmap.syndrom_7_1,
            R.mipmap.syndrom_8_1,
            R.mipmap.syndrom_9_1,
            R.mipmap.syndrom_1_1,
            R.mipmap.syndrom_2_1,
            R.mipmap.syndrom_3_1,
            R.mipmap.syndrom_10_1,
            R.mipmap.syndrom_11_1,
            R.mipmap.syndrom_12_1
    };

    static final int DEACTIVATED_TEXT_COLOR = Color.parseColor("#828384");


    /**
     * Ids of the twelve clickable images; position i belongs to section i / 3 and item i % 3, so
     * position 7 is section 2, item 1.
     */
    final int[] syndromImageIds = new int[]{
            R.id.syndrom_img1,
            R.id.syndrom_img2,
            R.id.syndrom_img3,
            R.id.syndrom_img4,
            R.id.syndrom_img5,
            R.id.syndrom_img6,
            R.id.syndrom_img7,
            R.id.syndrom_img8,
            R.id.syndrom_img9,
            R.id.syndrom_img10,
            R.id.syndrom_img11,
            R.id.syndrom_img12
    };

    /**
     * Subtitle ids in the same position order as the image ids.
     */
    final int[] syndromTextIds = new int[]{
            R.id.syndrom_subtitle_1,
            R.id.syndrom_subtitle_2,
            R.id.syndrom_subtitle_3,
            R.id.syndrom_subtitle_4,
            R.id.syndrom_subtitle_5,
            R.id.syndrom_subtitle_6,
            R.id.syndrom_subtitle_7,
            R.id.syndrom_subtitle_8,
            R.id.syndrom_subtitle_9,
            R.id.syndrom_subtitle_10,
            R.id.syndrom_subtitle_11,
            R.id.syndrom_subtitle_12
    };

    View myView;

    /**
     * The defaults are drawn before any click listener is attached, so every section starts with
     * all three images plain.
     */
    public SymptomViewHelper(View myView){
        this.myView = myView;
        initDefaultValues();
        initViewClicks();

    }
    /**
     * The array must hold at least four values; only the first four are read.
     */
    public void show(int[] sindromVals){
        myView.setVisibility(View.VISIBLE);
        setValuesFromDb(sindromVals);
    }
    public void hide(){
        myView.setVisibility(View.GONE);
    }


    private void initDefaultValues() {
        setValues(-1, -1, -1, -1);
    }

    private void initViewClicks() {
        for(int i=0; i< syndromImageIds.length;i++){
            myView.findViewById(syndromImageIds[i]).setOnClickListener(this);
        }

    }


    /**
     * Each section is redrawn from its stored value, and -1 leaves all three of its images plain.
     */
    public void setValues(int ganwyoba, int tavisTkivili, int udziloba, int dzudzusMgrdznobeloba) {
        this.ganwyoba = ganwyoba;
        this.tavisTkivili = tavisTkivili;
        this.udziloba = udziloba;
        this.dzudzusMgrdznobeloba = dzudzusMgrdznobeloba;
        activateSectionItem(0, ganwyoba);
        activateSectionItem(1, tavisTkivili);
        activateSectionItem(2, udziloba);
        activateSectionItem(3, dzudzusMgrdznobeloba);
    }

    private void deactivateAllValues() {
        for(int i=0; i<12;i++){
            deactivateItem(i);
        }
    }

    @Override
    public void onClick(View view) {
        activateSectionFromId(view.getId());
    }

    private void activateSectionFromId(int id) {
        setValueFromIndex(findViewIndexInArr(id));
    }

    int findViewIndexInArr(int id){
        for(int i=0; i< syndromImageIds.length; i++) if(syndromImageIds[i] == id) return i;
        return -1;
    }

    /**
     * Example: position 4 is section 1, item 1; if tavisTkivili was already 1 it becomes -1 and
     * the section turns all plain, otherwise it becomes 1 and position 4 is highlighted.
     */
    public void setValueFromIndex(int index){
        int sectionIndex = index /3;
        int subIndex = index%3;
        switch (sectionIndex){
            case 0:
                ganwyoba = getActivatedValue(subIndex, ganwyoba);
                // subIndex takes the stored result, so the redraw shows the toggled value,
                // including -1 for a cleared section.
                subIndex = ganwyoba;
                break;
            case 1:
                tavisTkivili = getActivatedValue(subIndex, tavisTkivili);
                subIndex = tavisTkivili;
                break;
            case 2:
                udziloba = getActivatedValue(subIndex, udziloba);
                subIndex = udziloba;
                break;
            case 3:
                dzudzusMgrdznobeloba = getActivatedValue(subIndex, dzudzusMgrdznobeloba);
                subIndex = dzudzusMgrdznobeloba;
                break;
        }
        activateSectionItem(sectionIndex, subIndex);
    }

    private void activateSectionItem(int sectionIndex, int subIndex) {
        // All three images are reset first, so at most one item per section stays highlighted.
        int startIndex = sectionIndex * 3;
        for(int i = startIndex; i < startIndex + 3; i++) deactivateItem(i);
        if(subIndex >= 0) {
            activateIndex(startIndex + subIndex);
        }
    }

    private void deactivateIndexSection(int index) {
        // Dividing and then multiplying by 3 rounds the position down to the start of its section;
        // for example, 5 gives 3.
        int startIndex = (index/3) *3;
        for(int i = startIndex; i < startIndex + 3; i++) deactivateItem(i);
    }
    private void deactivateItem(int index){
        setDeactivateImage(index);
    }

    private void activateIndex(int index) {
        getImageFromIndex(index).setImageResource(imageArrAct[index]);
    }

    private void setTextColor(int color, int index){
        if(getTextViewFromIndex(index)!=null) getTextViewFromIndex(index).setTextColor(color);
    }

    private void setDeactivateImage(int index){
        getImageFromIndex(index).setImageResource(imageArr[index]);
    }

    /**
     * Array entries 0 to 3 go to the sections in order.
     */
    public void setValuesFromDb(int[] sindromVals) {
        setValues(sindromVals[0], sindromVals[1], sindromVals[2], sindromVals[3]);
    }

    /**
     * Builds a new array on each call, in the same order that setValuesFromDb reads.
     */
    public int[] getDbValueFromSymptoms() {
        return new int[]{
                ganwyoba,
                tavisTkivili,
                udziloba,
                dzudzusMgrdznobeloba
        };
    }


    private CustomTextView getTextViewFromIndex(int index){
        // Positions outside 0 to 11 give null instead of reading past the id array.
        if(index<0 || index >11) return null;
        int id = syndromTextIds[index];
        return (CustomTextView) myView.findViewById(id);
    }
    private ImageView getImageFromIndex(int index) {
        if(index<0 || index >11) return null;
        int id = syndromImageIds[index];
        return (ImageView) myView.findViewById(id);
    }

    /**
     * Static lookup of the plain drawable for a stored value; for example, section 3 with value 2
     * gives position 11. val is expected to be in the range 0 to 2.
     */
    public static int getImageResIdFromIndexes(int section, int val){
        int index = section*3 + val;
        return imageArr[index];
    }
    /**
     * This is the toggle: choosing the item that is already chosen clears the section to -1, and
     * any other item replaces the choice.
     */
    private int getActivatedValue(int newVal, int curVal) {
        if(newVal == curVal){
            return -1;
        }
        return newVal;
    }
}
