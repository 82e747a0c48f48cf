/*
 * Keeps a flat list of card items in which category rows and their child rows sit side by side,
 * and shows a ListView only the rows that are categories or are marked expanded. getCount, getItem
 * and the drag insert and remove methods translate between those visible positions and raw list
 * indices by walking the list and skipping hidden rows, while removeItemAt and insertItemAt take
 * raw indices directly. applyExpanded copies each category row's expanded flag onto the
 * non-category rows with the same category_idx, so it has to run after a category flag changes and
 * before rows are counted again. The selection, licensing and deletion helpers read or write the
 * per-item selected flag on the same list.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.editor.SnsBoardSingleton;

import java.util.ArrayList;
import java.util.Collections;

//-----------------------------------------------------------
//	ListView Adapter for selectable card items grouped in expandable categories.
//-----------------------------------------------------------
public class SFCardListAdapter extends BaseAdapter {
    private Context mContext = null;
    protected SnsBoardSingleton singleton = null;
    /**
     * The backing list; the two-argument constructor keeps the caller's list reference, so changes
     * made through this adapter and through that reference act on the same list.
     */
    private ArrayList<SFCardItemData> marData = null;

//-----------------------------------------------------------
// constructors
    public SFCardListAdapter(Context c)
    {
        mContext = c;
        singleton = SnsBoardSingleton.getInstance();
        marData = new ArrayList<SFCardItemData>();
    }

    public SFCardListAdapter(Context c, ArrayList<SFCardItemData> ardata)
    {
        mContext = c;
        singleton = SnsBoardSingleton.getInstance();
        marData = ardata;
    }

//-----------------------------------------------------------
    public ArrayList<SFCardItemData> getItemArrayData()
    {
        return marData;
    }

//-----------------------------------------------------------
// returns true when a selected item exists.
// returns false when no selected item exists.
    public boolean isSelectedItemExist()
    {
        if(marData == null)
            return false;
        // Stops at the first non-null item with selected set; null entries are skipped, and an
        // empty list yields false.
        boolean bres = false;
        for(int i = 0 ; i < marData.size(); i++) {
            SFCardItemData data = marData.get(i);
            if(data != null) {
                if(data.selected) {
                    bres = true;
                    break;
                }
            }
        }
        return bres;
    }

//-----------------------------------------------------------
// selects all items when any item is unselected, otherwise deselects all.
// returns the new selection state.
    public boolean applySelectAll()
    {
        if(marData == null)
            return false;
        // The first pass picks the target state: true if any non-null item is still unselected,
        // and false when every item is already selected or the list is empty. Example: flags
        // [true, false, true] give true and the second pass selects all three, while [true, true]
        // give false and clear both.
        boolean bSelect = false;
        for(int i = 0 ; i < marData.size(); i++) {
            SFCardItemData data = marData.get(i);
            if(data != null) {
                if(!data.selected) {
                    bSelect = true;
                    break;
                }
            }
        }
        for(int i = 0 ; i < marData.size(); i++) {
            SFCardItemData data = marData.get(i);
            if(data != null) {
                data.selected = bSelect;
            }
        }

        return bSelect;
    }

//-----------------------------------------------------------
    public void applyDeselectAll()
    {
        for(int i = 0 ; i < marData.size(); i++) {
            SFCardItemData data = marData.get(i);
            if(data != null) {
                data.selected = false;
            }
        }
    }

//-----------------------------------------------------------
// returns true if no not-licensed item exists in selected items.
    public boolean isSelectedItemLicensed()
    {
        if(marData == null)
            return false;
        // bres records finding a selected item whose licensed flag is false, so the negated result
        // is true when nothing is selected at all, and false only for a null list or an unlicensed
        // selection.
        boolean bres = false;
        for(int i = 0 ; i < marData.size(); i++) {
            SFCardItemData data = marData.get(i);
            if(data != null) {
                if(data.selected) {
                    if(!data.licensed) {
                        bres = true;
                        break;
                    }
                }
            }
        }

        return !bres;
    }

//-----------------------------------------------------------
    public void deleteSelectedItems()
    {
        // Walks from the end so that removing index i does not shift the indices still to be
        // visited.
        for(int i = marData.size() - 1 ; i >= 0 ; i--) {
            SFCardItemData data = marData.get(i);
            if(data != null) {
                if(data.selected) {
                    marData.remove(i);
                }
            }
        }
    }

//-----------------------------------------------------------
    public void deleteSelectedItem(SFCardItemData item)
    {
        if(item == null)
            return;
        for(int i = marData.size() - 1 ; i >= 0 ; i--) {
            SFCardItemData data = marData.get(i);
            // Matches by reference, not equals, and keeps scanning, so every occurrence of that
            // same object is removed.
            if(data == item) {
                marData.remove(i);
            }
        }
    }

//-----------------------------------------------------------
    public ArrayList<String> getSelectedDeveiceIdArray()
    {
        // Collects device_id of selected items in list order; the result is an empty list, not
        // null, when nothing is selected.
        ArrayList<String> arStr = new ArrayList<String>();
        for(int i = 0 ; i < marData.size(); i++) {
            SFCardItemData data = marData.get(i);
            if(data != null) {
                if(data.selected) {
                    arStr.add(data.device_id);
                }
            }
        }

        return arStr;
    }

//-----------------------------------------------------------
    public ArrayList<String> getSelectedDeveiceNameArray()
    {
        // Same walk and conditions as the id array but collecting titles, so the two arrays line
        // up index for index.
        ArrayList<String> arStr = new ArrayList<String>();
        for(int i = 0 ; i < marData.size(); i++) {
            SFCardItemData data = marData.get(i);
            if(data != null) {
                if(data.selected) {
                    arStr.add(data.title);
                }
            }
        }

        return arStr;
    }

//-----------------------------------------------------------
    public void applyExpanded()
    {
        // Each category row pushes its expanded flag to its children; a child whose category_idx
        // matches no category row keeps its own flag.
        for(int i = 0 ; i < marData.size() ; i++) {
            SFCardItemData item = marData.get(i);
            if(item == null) continue;
            if(item.is_category) {
                applyExpand(item.category_idx, item.expanded);
            }
        }
    }

//-----------------------------------------------------------
    private void applyExpand(int category_idx, boolean expand)
    {
        for(int i = 0 ; i < marData.size() ; i++) {
            SFCardItemData item = marData.get(i);
            if(item == null) continue;
            // Category rows are left alone, since getCount and getItem show them through
            // is_category whatever their expanded value.
            if(!item.is_category) {
                if(item.category_idx == category_idx) {
                    item.expanded = expand;
                }
            }
        }
    }
//-----------------------------------------------------------
    public void refreshDragView(int nStartIdx, int nCurrentIdx, AbsListView lvCardList)
    {
    }

//-----------------------------------------------------------
    @Override
    public int getCount()
    {
        // estimate only expanded & category items.
        if (marData == null)
            return 0;
        // Category rows always count, other rows only when expanded, and null entries never; this
        // count is the range of positions that getItem and getView receive.
        int nc = 0;
        for (int i = 0; i < marData.size(); i++) {
            SFCardItemData item = marData.get(i);
            if (item != null) {
                if (item.expanded || item.is_category)
                    nc++;
            }
        }
        return nc;
    }

//-----------------------------------------------------------
    public int getCheckedItemCount()
    {
        // estimate only checked items.
        if (marData == null)
            return 0;
        // Counts is_image_check items over the whole list, including rows hidden under a collapsed
        // category.
        int nc = 0;
        for (int i = 0; i < marData.size(); i++) {
            SFCardItemData item = marData.get(i);
            if (item != null) {
                if (item.is_image_check)
                    nc++;
            }
        }
        return nc;
    }

//-----------------------------------------------------------
    public SFCardItemData getItem(int position)
    {
        // retrieve only expanded & category items.
        if (marData == null)
            return null;
        // The bound is the raw list size, which is at least the visible count, so a position past
        // the visible rows passes this check and falls through the loop to null.
        if (!(position >= 0 && position < marData.size()))
            return null;

        // Maps a visible position to its item. Example: rows [catA collapsed, a1 hidden, catB, b1
        // expanded] are seen as catA, catB, b1, so position 2 returns raw index 3.
        int nc = 0;
        for (int i = 0; i < marData.size(); i++) {
            SFCardItemData item = marData.get(i);
            if (item != null) {
                if (item.expanded || item.is_category) {
                    nc++;
                    if (position == (nc - 1))
                        return marData.get(i);
                }
            }
        }
        return null;
    }

//-----------------------------------------------------------
//  Re-ordering & remove while drog n drop
//  Re-ordered item will inserted into the specified position.
    public void insertDragItemAt(int nIdx, SFCardItemData sItem)
    {
        if(sItem == null)
            return;
        // Finds the raw index of the row now shown at visible position nIdx so the new item goes
        // in before it. Example: with rows [catA, a1 hidden, catB], nIdx 1 maps to raw index 2 and
        // the item lands ahead of catB.
        int nIdxA = -1;
        int nC = 0;
        for(int i = 0 ; i < marData.size(); i++) {
            SFCardItemData item = (SFCardItemData)marData.get(i);
            if(item == null) continue;
            if(!item.expanded && !item.is_category) continue;
            nC++;
            if(nIdx == (nC - 1)) {
                nIdxA = i;
                break;
            }
        }
        // A position past the last visible row (no index found) appends to the end of the list.
        insertItemAt(nIdxA, sItem);
    }

//-----------------------------------------------------------
// remove the item at the given visible position
    public SFCardItemData removeDragItemAt(int nIdx)
    {
        if(marData == null)
            return null;
        // Uses the same visible-position walk as getItem and removes the row found there; a
        // raw-range index with no visible row at that position returns null and leaves the list
        // unchanged.
        if (!(nIdx >= 0 && nIdx < marData.size()))
            return null;

        int nC = 0;
        for(int i = 0 ; i < marData.size(); i++) {
            SFCardItemData item = (SFCardItemData)marData.get(i);
            if(item == null) continue;
            if(!item.expanded && !item.is_category) continue;
            nC++;
            if(nIdx == (nC - 1))
                return marData.remove(i);
        }
        return null;
    }

//-----------------------------------------------------------
    public SFCardItemData removeItemAt(int nIdx)
    {
        if(marData == null)
            return null;
        if (!(nIdx >= 0 && nIdx < marData.size()))
            return null;
        // Removes and returns the item at the raw list index.
        return marData.remove(nIdx);
    }
//-----------------------------------------------------------
    public void insertItemAt(int i, SFCardItemData d)
    {
        if(d == null)
            return;
        // i is used as a raw list index. Values outside 0..marData.size()-1 append to the end.
        if (!(i >= 0 && i < marData.size())) {
            marData.add(d);
        } else {
            marData.add(i, d);
        }
    }

//-----------------------------------------------------------
    public void removeItem(SFCardItemData d)
    {
        if(marData == null || d == null)
            return;
        // Matches by reference and removes all occurrences; walking backward keeps the remaining
        // indices valid.
        for(int i = marData.size() - 1 ; i >= 0 ; i--) {
            SFCardItemData data = (SFCardItemData)marData.get(i);
            if(d == data)
                marData.remove(i);
        }
    }

//-----------------------------------------------------------
    public void removeSubMenuItem(SFCardItemData d)
    {
        if(marData == null || d == null)
            return;
        // A category_idx of 0 is treated as no category, and nothing is removed.
        if(d.category_idx == 0)
            return;
        // Removes every row sharing d's category_idx, which takes out d itself and also the
        // category row when it carries the same index.
        for(int i = marData.size() - 1 ; i >= 0 ; i--) {
            SFCardItemData data = (SFCardItemData)marData.get(i);
            if(d.category_idx == data.category_idx)
                marData.remove(i);
        }
    }

//-----------------------------------------------------------
    public void addItem(SFCardItemData item)
    {
        if(marData == null)
            return;
        // Null items are accepted; the other methods skip null entries, so a null added here is
        // never shown or counted.
        marData.add(item);
    }

//-----------------------------------------------------------
    public void clear()
    {
        if(marData == null)
            return;
        marData.clear();
    }

//-----------------------------------------------------------
    public void sort(int compare_opt)
    {
        if(marData == null)
            return;
        // Every non-null item gets the same compare_opt before Collections.sort orders the list by
        // the items' own compareTo; that sort is stable, so items comparing equal keep their
        // relative order.
        for(int i = 0 ; i < marData.size(); i++) {
            SFCardItemData data = marData.get(i);
            if(data != null)
                data.compare_opt = compare_opt;
        }
        Collections.sort(marData);
    }

//-----------------------------------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new item view is built on every call and convertView is never reused; the data comes
        // from getItem's visible-position mapping, which gives null for a position past the
        // visible rows.
        SFCardItemData data = getItem(position);
        SFCardListItemView itemview = new SFCardListItemView(mContext, data, position);
        itemview.setId(position);
        return itemview;
    }

//-----------------------------------------------------------
    @Override
    public long getItemId(int position)
    {
        // The id is the visible position, so it changes whenever rows above it are expanded,
        // collapsed, moved or removed.
        return position;
    }

}
