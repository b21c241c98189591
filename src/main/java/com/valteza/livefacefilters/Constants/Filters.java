/*
 * Supplies two parallel 23-entry arrays for a filter picker, thumbnail drawable ids and display
 * names, where index i of each describes the same filter and equals its Constant.FilterCodes
 * value.
 */
package com.valteza.livefacefilters.Constants;

import com.valteza.livefacefilters.R;

public class Filters {
    public static Filters filters;

    /**
     * Returns filters when it is non-null; otherwise it returns a new Filters without storing it,
     * so repeated calls then give separate objects with identical contents.
     */
    public static Filters GetIntance()
    {
        if(filters ==null)
        {
                return new Filters();
        }
        return filters;
    }

    int[] filters_drawable_ids = {
      R.drawable.normal_filter,
            R.drawable.alien_filter,
            R.drawable.block_head,
            R.drawable.swirl,
            R.drawable.pig_nose,
            R.drawable.light_bulb,
            R.drawable.mirror,
            R.drawable.sketch,
            R.drawable.pencil_sketch,
            R.drawable.dark_sketch,
            R.drawable.emboss,
            R.drawable.kwahara,
            R.drawable.posterized,
            R.drawable.toon,
            R.drawable.monster,
            R.drawable.chipmunk_filter,
            R.drawable.devil,
            R.drawable.puppy_filter,
            R.drawable.xray,
      R.drawable.creepy_filter,
      R.drawable.dracula,
      R.drawable.black_and_white,
      R.drawable.vintage
    };

    String[] filter_names = {"Normal","Alien","Block Head","Swirl","Pig Nose","Light Bulb","Mirror",
            "Sketch","Pencil Sketch","Dark Sketch","Emboss","Kwahara","Posterized","Toon","Monster",
            "Chipmunk","Devil","Puppy","X Ray","Creepy","Dracula","Black and White","Vintage"};

    /**
     * Both getters hand out the array itself, so a caller's writes change what later callers of
     * this instance see.
     */
    public int[] Get_Drawables()
    {
        return filters_drawable_ids;
    }
    public String[] Get_Filter_Names()
    {
        return filter_names;
    }
}
