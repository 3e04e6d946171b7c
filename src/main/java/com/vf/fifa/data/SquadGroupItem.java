/*
 * Titled group of squad items for display; its list starts empty rather than null.
 */
package com.vf.fifa.data;

import java.util.ArrayList;
import java.util.List;

public class SquadGroupItem {

    public String title;
    public List<SquadItem> items = new ArrayList<SquadItem>();

}
