package com.jalbevex.realestatebrokeragecalc;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class CalcUtil
{
    public static class ClickBinding
    {
        TouchListener listener;
        ArgBundle<Object> args;
        public ClickBinding()
        {

        }
        public ClickBinding(TouchListener listener)
        {
            this.listener = listener;
        }
        public void clear()
        {
            this.listener = null;
            if(args != null)
            {
                args.clear();
                args = null;
            }
        }
        public void dispatch()
        {
            if(listener != null)
            {
                listener.onTouchEvent(args);
            }
        }
    }

    public static class ListCellHolder
    {
        public ListView listView;
        private ArrayAdapter<String> adapter;
        private ItemList cellAdapter;
        public float offsetX, offsetY;
        private boolean disallowTouch;
        private SpriteUtil.TreeSprite baseSprite, closeSprite;
        private SpriteUtil.TreeSprite bindings;
        public ClickBinding changeCallback;
        private int layoutMode;
        public int width, height;
        public ClickBinding clickBinding;

        // text size of the list rows
        public float cellWeight;
        // text colour of the list rows
        public int cellSpacing;

        private LayoutInflater inflater;

        private int itemLayoutId;

        public ClickBinding itemBinding;

        private RelativeLayout container2;

        // removes the item at index and rebuilds the list adapter
        public boolean showItem(int index)
        {
            // A negative index is refused before the adapter is touched. Other out-of-range values
            // are left to removeAt returning false.
            if(index < 0)
            {
                return false;
            }
            try
            {
                if (cellAdapter == null)
                {
                    return false;
                }
                if (cellAdapter.removeAt(index) == false)
                {
                    return false;
                }
                // The list gets a fresh adapter built from the compacted items rather than an
                // update of the adapter kept from create.
                String[] itemscompacted = cellAdapter.toCompactArray();
                AppHelper helper = AppHelper.getInstance();
                ArrayAdapter<String> adapterx = new ArrayAdapter<String>(helper.context
                        , android.R.layout.simple_list_item_1, itemscompacted)
                {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent)
                    {
                        // Restyles every text view already under the parent, recursing into nested
                        // groups, before the current row is built.
                        applyTextStyle(parent);
                        View view = super.getView(position, convertView, parent);
                        if (view instanceof TextView)
                        {
                            ((TextView) view).setTextColor(cellSpacing);
                            ((TextView) view).setTextSize(cellWeight);
                        }
                        return view;
                    }
                };
                listView.setAdapter(adapterx);
                return true;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            return true;
        }

        public void appendItem(String aItem, boolean toScrollend)
        {
            try {
                // Null or empty text adds nothing and leaves the list as it is.
                if ((CalcUtil.isNullOrEmpty(aItem))) {
                    return;
                }
                if (cellAdapter == null) {
                    cellAdapter = new ItemList();
                }
                cellAdapter.add(aItem);

                String[] itemscompacted = cellAdapter.toCompactArray();
                AppHelper helper = AppHelper.getInstance();

                ArrayAdapter<String> adapterx = new ArrayAdapter<String>(helper.context
                        , android.R.layout.simple_list_item_1, itemscompacted) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        applyTextStyle(parent);
                        View view = super.getView(position, convertView, parent);
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(cellSpacing);
                            ((TextView) view).setTextSize(cellWeight);
                        }
                        return view;
                    }
                };
                listView.setAdapter(adapterx);
                // Scrolling happens after setAdapter so the new last row exists when the list is
                // moved.
                if (toScrollend) {
                    scrollToLast();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void hide()
        {
            if(listView != null)
            {
                listView.setVisibility(View.INVISIBLE);
            }
        }
        public void show()
        {
            if(listView != null)
            {
                listView.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Only INVISIBLE counts as hidden; a GONE or missing list reports false.
         */
        public boolean isHidden()
        {
            if(listView != null)
            {
                if(listView.getVisibility() == View.INVISIBLE)
                {
                    return true;
                }
            }
            return false;
        }
        /**
         * The callback is cleared first so no dispatch can reach a half-released holder. The list
         * is detached from container2 before both references are dropped.
         */
        public void release()
        {
            try {
                if (changeCallback != null) {
                    changeCallback.clear();
                    changeCallback = null;
                }
                if (baseSprite != null)
                {
                    baseSprite.recycle();
                    baseSprite = null;
                }
                if (closeSprite != null)
                {
                    closeSprite.recycle();
                    closeSprite = null;
                }
                if (cellAdapter != null)
                {
                    cellAdapter.release();
                    cellAdapter = null;
                }
                if (container2 != null)
                {
                    container2.removeView(listView);
                    container2 = null;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            bindings = null;
            listView = null;
        }



        public ItemList getCellAdapter()
        {
            return cellAdapter;
        }
        /**
         * Reads cellAdapter directly, so the index follows its own numbering and not the filtered
         * list rows. Returns null before any items exist.
         */
        public String getItem(int index)
        {
            if(cellAdapter != null)
            {
                return cellAdapter.get(index);
            }
            return null;
        }
        public void applyTextStyle(ViewGroup vg)
        {
            int cnt = vg.getChildCount();
            for (int i = 0; i < cnt; i++)
            {
                View v = vg.getChildAt(i);
                if (v instanceof TextView)
                {
                    TextView tv = (TextView) v;
                    tv.setTextColor(cellSpacing);
                    tv.setTextSize(cellWeight);
                } else if (v instanceof ViewGroup)
                {
                    applyTextStyle((ViewGroup) v);
                }
            }
        }

        /**
         * Returns null on success, otherwise a short reason or the exception message. The list is
         * not redrawn; call refresh afterwards.
         */
        public String setItem(int index,String value)
        {
            try
            {
                if (value == null)
                {
                    return "input null";
                }
                if (cellAdapter == null)
                {
                    return "nothing data";
                }
                int countxs = cellAdapter.count();
                // Valid indexes run from 0 to count - 1, so with 3 items only 0, 1 and 2 pass.
                if ((index < 0) || (index >= countxs))
                {
                    return "input invalid index";
                }
                cellAdapter.setAt(index, value);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return ex.getMessage();
            }
            return null;
        }
        public void refresh()
        {
            try
            {
                if (cellAdapter == null)
                {
                    return;
                }
                // This only updates the adapter made in create; adapters set by showItem or
                // appendItem are not refilled here.
                String[] strs = cellAdapter.toCompactArray();
                if (adapter != null)
                {
                    adapter.clear();
                    adapter.addAll(strs);
                    adapter.notifyDataSetChanged();
                }
                if (listView != null)
                {
                    listView.invalidate();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }



        public ListView create(float clientNominalX, float clientNominalY, String[] aItems, int adapterResourceId, boolean isMutable)
        {

            // Null input gives null and leaves any earlier list and cellAdapter untouched.
            if (aItems == null)
            {
                return null;
            }
            try
            {
                if (cellAdapter != null)
                {
                    cellAdapter.release();
                }
                cellAdapter = new ItemList(aItems);



                AppHelper helper = AppHelper.getInstance();
                // Any size below 1 counts as unset and is derived from helper.valueB via
                // percentOfFloat.
                if (this.cellWeight < 1.0f)
                {
                    this.cellWeight = CalcUtil.percentOfFloat(helper.valueB, 1.5f);
                }
                // The visible list keeps only non-blank entries, while cellAdapter holds all of
                // aItems. List positions can therefore differ from cellAdapter indexes when blanks
                // are present.
                String items[] = CalcUtil.filterNonBlank(aItems);
                this.itemLayoutId = adapterResourceId;
                // A resource id of 0 selects the platform single-text row. Any other id is
                // inflated by hand in getView, so the inflater is fetched up front.
                if (adapterResourceId == 0)
                {
                    this.itemLayoutId = android.R.layout.simple_list_item_1;
                }
                else
                {
                    if (this.inflater == null)
                    {
                        this.inflater = (LayoutInflater) helper.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    }
                }
                ArrayList<String> arr = CalcUtil.toArrayList(items);

                adapter = new ArrayAdapter<String>(helper.context, itemLayoutId
                , arr
                ) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent)
                    {
                        try
                        {
                            // Rows are styled here only for the built-in layout; custom layouts
                            // are left to itemBinding.
                            if (itemLayoutId == android.R.layout.simple_list_item_1)
                            {
                                View view = super.getView(position, convertView, parent);
                                if (view instanceof TextView)
                                {
                                    ((TextView) view).setTextColor(cellSpacing);
                                    ((TextView) view).setTextSize(cellWeight);
                                }
                                return view;
                            }
                            else
                            {
                                if (itemBinding != null)
                                {
                                    if (convertView == null)
                                    {
                                        if (inflater == null)
                                        {
                                            AppHelper helper = AppHelper.getInstance();
                                            inflater = (LayoutInflater) helper.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        }
                                        if (inflater != null)
                                        {
                                            convertView = inflater.inflate(itemLayoutId, parent, false);
                                        }
                                    }
                                    // One bundle is reused for every row, so a listener must read
                                    // its slots during dispatch and not keep the bundle.
                                    if (itemBinding.args == null)
                                    {
                                        itemBinding.args = new ArgBundle<>();
                                    }
                                    // Slots 0, 1 and 2 carry the position, the row view and the
                                    // parent. The listener fills the row in place; the view
                                    // returned below is the one put in slot 1, so replacing the
                                    // slot does not change what the list shows.
                                    itemBinding.args.setAt(0, position);
                                    itemBinding.args.setAt(1, convertView);
                                    itemBinding.args.setAt(2, parent);
                                    itemBinding.dispatch();
                                }
                            }
                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        // With a custom layout and no itemBinding, this hands back whatever
                        // recycled view the list passed in, which may be null.
                        return convertView;
                    }
                };
                listView = new ListView(helper.context);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
                listView.setLayoutParams(params);

                listView.setAdapter(adapter);
                this.offsetX = clientNominalX;
                this.offsetY = clientNominalY;
                listView.setX(clientNominalX);
                listView.setY(this.offsetY);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        if(clickBinding != null)
                        {
                            // The click bundle is created once and reused, so slot 0 holds the
                            // latest position at dispatch time.
                            if(clickBinding.args == null)
                            {
                                clickBinding.args = new ArgBundle<>();
                            }
                            clickBinding.args.setAt(0, position);
                            clickBinding.dispatch();
                        }
                    }
                });
                if (isMutable)
                {
                    // Keeps an enclosing scroll container from taking over gestures that start on
                    // the list. Returning false leaves scrolling and item clicks to the ListView
                    // itself.
                    listView.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            try
                            {
                                if(listView != null)
                                {
                                    listView.requestDisallowInterceptTouchEvent(true);
                                }
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                            return false;
                        }
                    });
                }
                // Set after the adapter exists, but getView reads the field each time a row is
                // drawn, so rows still come out black.
                this.cellSpacing = Color.BLACK;

                listView.setBackgroundColor(Color.WHITE);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // On an exception part way through, this may be a half-set-up list or the list from an
            // earlier call.
            return listView;
        }


        /**
         * Each row is built fresh with no recycled view and a null parent, so these are new views
         * that are not attached to the list. Returns null when there are no rows.
         */
        public View[] getItemViews() {
            try
            {
                if (adapter != null)
                {
                    int count1 = adapter.getCount();
                    if (count1 > 0)
                    {
                        View[] items = new View[count1];
                        for (int i = 0; i < count1; i++)
                        {
                            View view = adapter.getView(i, null, null);
                            items[i] = view;
                        }
                        return items;
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }
        /**
         * Reuses the last position, touch flag and layout mode, so only the contents change.
         */
        public void setItems(String[] items) {
            setItemsAt(this.offsetX, this.offsetY, items, this.disallowTouch, this.layoutMode);
        }
        public void setItemsAt(final float clientNominalX, final float clientNominalY, final String[] items, final boolean isMutable, final int aLayoutMode)
        {
            showList(clientNominalX, clientNominalY, items, isMutable, aLayoutMode, 0);
        }
    }
}
