package com.jalbevex.realestatebrokeragecalc;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * 프로젝트 공용 유틸리티 및 UI 보조 클래스 모음.
 *
 * <p>클릭 이벤트 바인딩, 좌표/크기 래퍼, 리스트/SeekBar/말풍선 위젯 래퍼 등을 제공한다.</p>
 */
public class CalcUtil
{
    /** 클릭 이벤트 콜백 인터페이스. */
    public static interface TouchListener {
        public void onTouchEvent(ArgBundle<Object> args);
    }

    /**
     * 클릭 이벤트 바인딩 래퍼.
     *
     * <p>리스너 + 인자 쌍을 보관하고, 해제(clear) 시 참조를 해제한다.</p>
     */
    public static class ClickBinding {

        TouchListener listener;
        ArgBundle<Object> args;

        /** 기본 생성자. listener 는 이후 외부에서 직접 설정할 수 있다. */
        public ClickBinding() {

        }

        /**
         * 클릭 리스너를 지정하여 생성한다.
         *
         * @param listener 클릭 이벤트 리스너
         */
        public ClickBinding(TouchListener listener) {

            this.listener = listener;
        }

        /** listener 와 인자를 해제한다. */
        public void clear() {

            // The listener is dropped and args is emptied and dropped, so any later dispatch does
            // nothing until a new listener is set.
            this.listener = null;
            if (this.args != null) {
                this.args.clear();
                this.args = null;
            }
        }

        /** 바인딩된 listener 로 이벤트를 전달한다. */
        public void dispatch() {

            // args may be null when nothing has been stored yet, and listeners must accept that.
            if (this.listener != null)
                this.listener.onTouchEvent(this.args);
        }
    }

    /** 정수 좌표 쌍을 보관하는 Parcelable 가능한 포인터 구조. */
    public static class IntPoint implements Parcelable, Cloneable {

        /** X 좌표. */
        public int posX;

        /** Y 좌표. */
        public int posY;

        /** 기본 생성자. 좌표는 (0,0) 으로 초기화된다. */
        public IntPoint() {

            this.posX = 0;
            this.posY = 0;
        }

        /**
         * Parcel 로부터 복원하는 생성자.
         *
         * @param source 데이터를 담은 Parcel
         */
        protected IntPoint(Parcel source) {

            this.posX = source.readInt();
            this.posY = source.readInt();
        }

        /**
         * 현재 포인터 값을 복제하여 새 인스턴스로 반환한다.
         *
         * @return clone 된 Object (실패 시 null)
         */
        @Override
        public Object clone() {

            // If super.clone throws, null is returned, so callers must check for null before
            // casting. Both fields are ints, so the copy shares no state with the original.
            Object newObj = null;

            try {

                newObj = super.clone();

            }

            catch (Exception e) {

                e.printStackTrace();
            }

            return newObj;
        }

        /**
         * X, Y 좌표를 설정한다.
         *
         * @param x X 좌표
         * @param y Y 좌표
         */
        public void setPosition(int x, int y) {

            this.posX = x;
            this.posY = y;
        }

        @Override
        public int describeContents() {

            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // The write order (x then y) must match the read order in the Parcel constructor, or
            // the values come back swapped.
            dest.writeInt(this.posX);
            dest.writeInt(this.posY);
        }

        /** Parcelable 생성자. */
        public static final Parcelable.Creator<IntPoint> CREATOR = new Parcelable.Creator<IntPoint>() {

            @Override
            public IntPoint createFromParcel(Parcel source) {
                return new IntPoint(source);
            }

            @Override
            public IntPoint[] newArray(int size) {
                return new IntPoint[size];
            }
        };
    }

    /** 정수 크기를 보관하는 Parcelable 가능한 사이즈 구조. */
    public static class IntSize implements Parcelable, Cloneable {

        /** 너비. */
        public int width;

        /** 높이. */
        public int height;

        /** 기본 생성자. 너비/높이는 모두 0으로 초기화된다. */
        public IntSize() {

            this.width = 0;
            this.height = 0;
        }

        /**
         * Parcel 로부터 복원하는 생성자.
         *
         * @param source 데이터를 담은 Parcel
         */
        protected IntSize(Parcel source) {

            this.width = source.readInt();
            this.height = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // The width-then-height order must stay in step with the Parcel constructor.
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        @Override
        public int describeContents() {

            return 0;
        }

        /**
         * 현재 크기 값을 복제하여 새 인스턴스로 반환한다.
         *
         * @return clone 된 Object (실패 시 null)
         */
        @Override
        public Object clone() {

            // On failure this returns null rather than throwing. A successful copy is fully
            // independent, because only primitive fields exist.
            Object newObj = null;

            try {

                newObj = super.clone();

            }

            catch (Exception e) {

                e.printStackTrace();
            }

            return newObj;
        }

        /** Parcelable 생성자. */
        public static final Parcelable.Creator<IntSize> CREATOR = new Parcelable.Creator<IntSize>() {

            @Override
            public IntSize createFromParcel(Parcel source) {
                return new IntSize(source);
            }

            @Override
            public IntSize[] newArray(int size) {
                return new IntSize[size];
            }
        };
    }

    /** 대화 전용 말풍선 위젯 래퍼. */
    public static class SpeechBubble {

        /** 말풍선 Widget (SpriteLib.Widget). */
        SpriteLib.Widget bubble;

        /** 대화 종료 콜백. */
        ResultCallback doneListener;

        /**
         * 말풍선 Widget 을 생성한다.
         *
         * @param speaker true=반전된 말풍선 이미지 사용, false=기본 말풍선 이미지 사용
         * @param textSize 가로 크기 비율 (0이면 40)
         * @param padding 세로 크기 비율 (0이면 20)
         */
        public SpeechBubble(boolean speaker, int textSize, int padding) {

            AppState appState = AppState.getInstance();

            // A value of 0 means "use the default": 40 percent of valueA for width and 20 percent
            // of valueB for height. Negative values are passed through unchanged.
            if (textSize == 0)
                textSize = 40;

            if (padding == 0)
                padding = 20;

            if (speaker)
                this.bubble = new SpriteLib.Widget(R.drawable.speechbubble_inv, percentOf(appState.valueA, textSize), percentOf(appState.valueB, padding), 1, 1, null);
            else
                this.bubble = new SpriteLib.Widget(R.drawable.speechbubble, percentOf(appState.valueA, textSize), percentOf(appState.valueB, padding), 1, 1, null);

            if (this.bubble == null)
                return;

            // A touch on the bubble reports completion with a null argument bundle and then
            // releases the bubble. Callers must not use the bubble after the done callback fires.
            this.bubble.touchHandler = new ClickBinding(new TouchListener() {

                @Override
                public void onTouchEvent(ArgBundle<Object> args) {

                    //1.클릭이벤트(버튼) 해제
                    if (doneListener != null)
                        doneListener.onResult(null);

                    release();
                }
            });

            this.bubble.textLines = new ItemList();
        }

        /** 대화 종료 콜백 해제 후 bubble 을 recycle 한다. */
        public void release() {

            // doneListener is cleared before recycling so a late touch cannot report completion
            // twice. A second release() call returns early because bubble is already null.
            this.doneListener = null;

            if (this.bubble == null)
                return;

            this.bubble.recycle();
            this.bubble = null;
        }

        /** 현재 bubble 의 텍스트 페인트를 재초기화하여 다시 표시한다. */
        public void refresh() {

            if (this.bubble == null)
                return;

            AppState appState = AppState.getInstance();
            this.bubble.initPaint(appState.valueA, 4, 0xff000000, false);
        }

        /**
         * 길이 10 기준으로 분할한 {@code line} 을 말풍선에 설정한다.
         *
         * @param line 표시할 텍스트
         */
        public void setText(String line) {

            if (line == null)
                return;

            //3. 텍스트를 라인으로 분할
            String[] lines = splitFixedWidth(line, 10);
            // Lines are appended to any text already present, not replacing it. setText and the
            // similar methods assume the bubble has not been released, because they dereference it
            // without a null check.
            this.bubble.textLines.addAll(lines);

            //4. 텍스트사이즈(글자크기)
            AppState appState = AppState.getInstance();
            this.bubble.initPaint(appState.valueA, 4, 0xff000000, false);
        }

        /**
         * 미리 분할된 문자열 배열을 말풍선 텍스트로 설정한다.
         *
         * @param lines 표시할 라인 배열
         */
        public void setTextLines(String[] lines) {

            if (lines == null)
                return;

            this.bubble.textLines.addAll(lines);

            //4. 텍스트사이즈(글자크기)
            AppState appState = AppState.getInstance();
            this.bubble.initPaint(appState.valueA, 4, 0xff000000, false);
        }

        /**
         * {@code width} 기준으로 분할하여 텍스트를 설정한다.
         *
         * @param width 분할 기준 길이
         * @param line 표시할 텍스트
         */
        public void setTextWrapped(int width, String line) {

            if (line == null)
                return;

            //3. 텍스트를 주어진 길이 기준으로 분할
            String[] lines = splitFixedWidth(line, width);
            this.bubble.textLines.addAll(lines);

            //4. 텍스트사이즈(글자크기)
            AppState appState = AppState.getInstance();
            this.bubble.initPaint(appState.valueA, 4, 0xff000000, false);
        }

        /**
         * {@code line} 을 주어진 모드에 따라 분할하여 설정한다.
         *
         * @param dot true=구분자 기준 분할, false=길이 10 기준 분할
         * @param line 표시할 텍스트
         */
        public void setTextWithMode(String line, boolean dot) {

            if (line == null)
                return;

            //3. 구분자 기준 분할
            if (dot) {

                // When dot is true the text is split by splitByDot. When it is false it is cut
                // into fixed pieces of 10, the same as setText.
                String[] lines = splitByDot(line);
                this.bubble.textLines.addAll(lines);
            }

            //3. 길이 10 기준 분할
            else {

                String[] lines = splitFixedWidth(line, 10);
                this.bubble.textLines.addAll(lines);
            }

            //4. 텍스트사이즈(글자크기)
            AppState appState = AppState.getInstance();
            this.bubble.initPaint(appState.valueA, 4, 0xff000000, false);
        }

        /**
         * {@code line} 을 {@code delimiterCount} 기준으로 분할하여 설정한다.
         *
         * @param delimiterCount 분할 기준 카운트
         * @param line 표시할 텍스트
         */
        public void setTextFormatted(int delimiterCount, String line) {

            if (line == null)
                return;

            //3. 주어진 카운트를 기준으로 분할
            String[] lines = splitByWordCount(delimiterCount, line);
            this.bubble.textLines.addAll(lines);

            //4. 텍스트사이즈(글자크기)
            AppState appState = AppState.getInstance();
            this.bubble.initPaint(appState.valueA, 4, 0xff000000, false);
        }

        /**
         * 말풍선을 지정 좌표에 배치하고 텍스트 렌더링 좌표를 갱신한다.
         *
         * @param x 배치 X 좌표
         * @param y 배치 Y 좌표
         * @param slot1 결과를 저장할 추가 슬롯 (null 허용)
         * @param slot2 결과를 저장할 추가 슬롯 (null 허용)
         */
        public void layout(int x, int y, ArgBundle<SpriteLib.Widget> slot1, ArgBundle<SpriteLib.Widget> slot2) {

            // The bubble must be moved first, because the text origin below is computed from its
            // new left and top.
            this.bubble.moveTo2(x, y);

            //8. 버튼내글자위치(x,y)
            this.bubble.textX = this.bubble.getLeft() + percentOf(this.bubble.getWidth(), 5);
            this.bubble.textY = this.bubble.getTop() + (int) this.bubble.getTextSize();

            //9. 버튼레이아웃갱신
            this.bubble.updateLayout();

            // addUnique lets layout be called repeatedly without adding the bubble to the same
            // slot twice.
            if (slot1 != null)
                slot1.addUnique(this.bubble);

            if (slot2 != null)
                slot2.addUnique(this.bubble);
        }
    }

    /**
     * 문자열 배열을 RelativeLayout 위의 {@link ListView}로 구성하는 컨테이너.
     *
     * <p>아이템 클릭 이벤트를 {@link ClickBinding}으로 전달하고, 옵션으로 헤더용
     * 닫기 버튼(btn_close)을 생성한다.</p>
     */
    public static class ListCellHolder {

        /** 리스트의 배경 스프라이트. */
        private SpriteLib.Sprite listSprite;

        /** 위젯을 배치할 컨테이너 RelativeLayout. */
        private RelativeLayout container2;

        /** ListView */
        public ListView listView;

        /** 아이템 클릭 바인딩. */
        public ClickBinding clickBinding;

        /** 닫기 버튼 클릭 시 호출되는 바인딩. */
        public ClickBinding changeCallback;

        /** 커스텀 아이템 뷰 생성 바인딩. */
        public ClickBinding itemBinding;

        /** 아이템 데이터. */
        private ItemList cellAdapter;

        /** 닫기 버튼 사용 여부. */
        private boolean disallowTouch;

        /** 뷰 화면 x, y 좌표 */
        public float offsetX;
        public float offsetY;
        public int height;
        public int width;

        /** 리스트 뷰 폰트크기 */
        public float cellWeight;

        /** 리스트 뷰 문자열색상 */
        public int cellSpacing;

        /** 리스트 뷰 배경화면 */
        private int layoutMode;

        /** ListView 아이템 어댑터 */
        private ArrayAdapter<String> adapter;

        /** LayoutInflater */
        private LayoutInflater inflater;

        /** ListView 아이템 layout - 0이면 simple_list_item_1 사용 */
        private int itemLayoutId;

        /** 생성한 스프라이트를 추가할 부모 스프라이트. */
        private SpriteLib.Sprite bindings;

        /** 닫기 버튼 스프라이트. */
        private SpriteLib.Sprite closeSprite;

        /**
         * 아이템 목록을 ListView 로 표시한다.
         */
        public void showList(float x, float y, String[] list, boolean restrict, int resId, int res2Id) {

            if (list == null)
                return;

            // Any exception aborts the remaining steps silently after the stack trace is printed,
            // which can leave the list attached without its background or close button.
            try {

                //1. 변수초기화
                this.disallowTouch = restrict;
                this.layoutMode = resId;

                // Any previous item list is released before being replaced, so repeated showList
                // calls do not keep the old data.
                if (this.cellAdapter != null)
                    this.cellAdapter.release();

                this.cellAdapter = new ItemList(list);

                AppState appState = AppState.getInstance();

                // A cellWeight below 1.0 is treated as unset and replaced with
                // percentOfFloat(valueB, 1.5f). Any value of 1.0 or more set beforehand is kept
                // across calls.
                if (this.cellWeight < 1.0f)
                    this.cellWeight = percentOfFloat(appState.valueB, 1.5f);

                // The adapter shows only the filtered entries, while cellAdapter keeps the full
                // input array. Positions reported by clicks therefore index the filtered list.
                String[] nonBlankList = filterNonBlank(list);
                this.itemLayoutId = res2Id;

                // A res2Id of 0 selects the platform's one-line text layout. Any other id is
                // treated as a custom row layout and needs the inflater.
                if (res2Id == 0) {

                    this.itemLayoutId = android.R.layout.simple_list_item_1;
                }

                else {

                    if (this.inflater == null) {

                        this.inflater = (LayoutInflater) appState.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    }
                }

                //3. ListView생성
                ArrayList<String> dataList = toArrayList(nonBlankList);

                //ArrayAdapte을 생성하고 준비한 리스트 객체를 전달한다.
                this.adapter = new ArrayAdapter<String>(appState.context, this.itemLayoutId, dataList) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {

                        applyTextStyle(parent);

                        // Only the stock layout goes through ArrayAdapter's own view creation. Any
                        // custom res2Id layout is inflated and filled by itemBinding, and without
                        // itemBinding the recycled or null convertView is returned as is.
                        if (itemLayoutId == android.R.layout.simple_list_item_1) {

                            View view = super.getView(position, convertView, parent);
                            // The colour and size are applied on every getView call, not only when
                            // a view is first created, so recycled rows also pick up the current
                            // cellSpacing and cellWeight.
                            if (view instanceof TextView) {
                                TextView tv = (TextView) view;
                                tv.setTextColor(cellSpacing);
                                tv.setTextSize(cellWeight);
                            }

                            return view;
                        }

                        if (itemBinding != null) {

                            if (convertView == null) {

                                if (inflater == null)
                                    inflater = (LayoutInflater) AppState.getInstance().context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                if (inflater != null)
                                    convertView = inflater.inflate(itemLayoutId, parent, false);
                            }

                            // itemBinding's args bundle is created once and reused for every row,
                            // so slots 0 to 2 hold only the most recent row's position, view and
                            // parent when dispatch runs.
                            if (itemBinding.args == null)
                                itemBinding.args = new ArgBundle<Object>();

                            itemBinding.args.setAt(0, position);
                            // The listener receives convertView after inflation. It may still be
                            // null if no inflater could be obtained.
                            itemBinding.args.setAt(1, convertView);
                            itemBinding.args.setAt(2, parent);

                            itemBinding.dispatch();
                        }

                        // With a custom layout this returns the inflated or recycled view as the
                        // listener left it. The listener must fill it in place, because nothing is
                        // read back from args.
                        return convertView;
                    }
                };

                //ListView를 생성하고 adapter와 결합한다.
                this.listView = new ListView(appState.context);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        this.width, this.height);

                this.listView.setLayoutParams(params);
                this.listView.setAdapter(this.adapter);

                this.offsetX = x;
                this.offsetY = y;
                this.listView.setX(x);
                this.listView.setY(y);

                // ListView 아이템 클릭 이벤트
                this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (clickBinding != null) {

                            // Like itemBinding, the click bundle is reused, and only slot 0 is
                            // overwritten with the clicked position.
                            if (clickBinding.args == null)
                                clickBinding.args = new ArgBundle<Object>();
                            clickBinding.args.setAt(0, position);
                            clickBinding.dispatch();
                        }
                    }
                });

                // container2 must be set before this call, because the list is attached here with
                // width and height taken from the fields as they stand.
                this.container2.addView(this.listView);

                //0: 흰색 배경, 그 외: 배경 이미지
                if (resId != 0) {

                    // 구분선 색상 설정
                    this.listView.setDivider(new ColorDrawable(0xFFFFFFFF)); // 흰색 구분선
                    this.listView.setDividerHeight(5); // 구분선 두께 설정

                    if (this.listSprite != null)
                        this.listSprite.recycle();

                    //4. 이미지 생성
                    this.listSprite = new SpriteLib.Sprite(resId, this.width, this.height);
                    if (this.bindings != null)
                        this.bindings.addChildUnique(this.listSprite);

                    this.listSprite.moveTo2((int)this.offsetX, (int)this.offsetY);

                    //x.해제목록에추가
                    this.bindings.ownerList.addUnique(this.listSprite);
                    this.bindings.touchList.addUnique(this.listSprite);
                }

                else {

                    //구분선 & 텍스트 속성 변경
                    this.cellSpacing = 0xFF000000;
                    this.listView.setBackgroundColor(0xFFFFFFFF);
                }

                if (restrict) { //closeSprite

                    if (this.closeSprite != null)
                        this.closeSprite.recycle();

                    this.closeSprite = new SpriteLib.Sprite(R.drawable.btn_close,percentOf(appState.valueA, 20), percentOf(appState.valueB, 7));
                    this.bindings.addChildUnique(this.closeSprite);

                    int offset1 = this.closeSprite.getHeight2();

                    // The close button sits directly above the list's top-left corner. Its y is
                    // the list's y minus the button's own getHeight2(), so a list at y=300 with a
                    // 60-pixel button puts the button at y=240.
                    this.closeSprite.moveTo2((int)this.listView.getX(), (int)(this.listView.getY() - offset1));
                    this.closeSprite.touchHandler = new ClickBinding();
                    this.closeSprite.touchHandler.listener = new TouchListener() {

                        // The change callback runs before release(), so it can still read this
                        // holder's state.
                        @Override
                        public void onTouchEvent(ArgBundle<Object> args) {

                            //1.클릭이벤트(버튼) 해제
                            if (changeCallback != null)
                                changeCallback.dispatch();

                            release();
                        }
                    };

                    //07.해제목록에추가
                    this.bindings.ownerList.addUnique(this.closeSprite);
                    this.bindings.touchList.addUnique(this.closeSprite);
                }

            }

            catch (Exception e) {

                e.printStackTrace();
            }
        }

        public void scrollToPosition(final int position) {

            try {

                if (this.listView != null) {

                    // 지연 처리 (UI 스레드에서 스크롤 실행)
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                // 유효성 검사
                                int itemCount = listView.getCount();
                                int targetPosition = position;

                                // 인덱스 범위 초과 시 마지막 항목으로 설정
                                if (position >= itemCount && itemCount > 0) {

                                    targetPosition = itemCount - 1;
                                }

                                // smoothScrollToPosition: 부드러운 스크롤 (애니메이션)
                                listView.smoothScrollToPosition(targetPosition);
                            }

                            catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    }, 100); // 100ms 딜레이
                }
            }

            catch (Exception e) {

                e.printStackTrace();
            }
        }

        public void scrollToLast() {

            if (this.listView != null) {

                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The count is read when the delayed task runs, not when it is posted, so
                        // items added in the meantime are included.
                        int count = listView.getCount();
                        if (count > 0) {

                            listView.smoothScrollToPosition(count - 1);
                        }
                    }
                }, 100);
            }
        }
    }

    /** 결과 값을 전달받는 콜백 인터페이스. */
    interface ResultCallback {

        void onResult(ArgBundle<Object> args);
    }

    /**
     * RelativeLayout 위에 배치되는 SeekBar 래퍼.
     */
    public static class SeekBarView {

        /** SeekBar 를 담는 컨테이너 */
        private RelativeLayout container;

        /** SeekBar */
        private SeekBar seekBar;

        /** 값이 변경될 때 호출되는 콜백. */
        private ResultCallback valueListener;

        /**
         * 생성자.
         *
         * <p>가로/세로 길이와 최대값을 받아 SeekBar를 구성한다. container가 지정되면 즉시 addView로 등록한다.</p>
         *
         * @param context  부모 Context (SeekBar 생성에 사용)
         * @param container SeekBar를 추가할 RelativeLayout. null이면 addView를 호출하지 않는다
         * @param width    SeekBar 가로 길이 (px)
         * @param height   SeekBar 세로 길이 (px)
         * @param maxValue SeekBar의 최대 progress 값
         */
        public SeekBarView(Context context, RelativeLayout container, int width, int height, int maxValue) {

            this.seekBar = new SeekBar(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            this.seekBar.setLayoutParams(params);
            // setMax is applied before the view is attached, so the initial range is in place
            // before the first layout.
            this.seekBar.setMax(maxValue);
            this.container = container;

            // With a null container the SeekBar is never attached, and release() will not remove
            // it.
            if (container != null)
                container.addView(this.seekBar);
        }

        /**
         * SeekBar의 화면 좌표를 설정한다.
         *
         * @param x 가로 위치 (px)
         * @param y 세로 위치 (px)
         */
        public void setPosition(float x, float y) {

            if (this.seekBar != null) {
                this.seekBar.setX(x);
                this.seekBar.setY(y);
            }
        }

        /**
         * SeekBar를 부모 컨테이너에서 제거하고 모든 참조를 해제한다.
         */
        public void release() {

            // After release every setter becomes a no-op because the seekBar reference is null,
            // and registering a new listener no longer installs one on any SeekBar.
            if (this.container != null && this.seekBar != null)
                this.container.removeView(this.seekBar);

            this.container = null;
            this.seekBar = null;
            this.valueListener = null;
        }

        /**
         * 값 변경 리스너를 등록한다.
         *
         * @param listener progress 변경 시 호출될 ResultCallback
         */
        public void setValueListener(final ResultCallback listener) {

            this.valueListener = listener;

            if (this.seekBar != null) {
                // The callback reads the valueListener field at change time, so replacing or
                // clearing the field takes effect without re-registering. Each change sends a new
                // bundle whose first item is the progress.
                this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {

                        // This fires for both user drags and programmatic setProgress calls,
                        // because fromUser is ignored.
                        if (valueListener != null) {

                            // 변경된 progress 값을 전달
                            ArgBundle<Object> args = new ArgBundle<>();
                            args.add(value);
                            valueListener.onResult(args);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // 터치 시작 시
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // 터치 종료 시
                    }
                });
            }
        }

        /**
         * SeekBar의 최대값(Max)을 설정한다.
         *
         * @param maxValue 새 최대값
         */
        public void setMax(int maxValue) {

            if (this.seekBar != null) {
                this.seekBar.setMax(maxValue);
            }
        }

        /**
         * 내부의 {@link SeekBar} 인스턴스를 반환한다.
         *
         * @return 내부 SeekBar (없으면 null)
         */
        public SeekBar getSeekBar() {

            return this.seekBar;
        }
    }

    /**
     * 색상 팔레트(다크/라이트 인덱스 기반).
     *
     * <p>인덱스별 ARGB 색상 값을 반환한다.</p>
     */
    public static class ColorPalette {

        /** 어두운 색 인덱스. */
        final int indexDark;

        /** 밝은 색 인덱스. */
        final int indexLight;

        /** 기본 생성자. */
        public ColorPalette() {

            this.indexDark = 0;
            this.indexLight = 1;
        }

        /**
         * 인덱스에 해당하는 ARGB 색상을 반환한다.
         *
         * @param index 색상 인덱스
         * @return ARGB 색상 값
         */
        public int getColor(int index){
            // Only indexes 0 and 1 map to colours. Any other index returns 0, which is fully
            // transparent black.
            switch(index){
                case 0: return Color.argb(255, 84, 49, 49);
                case 1: return Color.argb(255, 110, 82, 82);
            }

            return 0;
        }
    }
}
