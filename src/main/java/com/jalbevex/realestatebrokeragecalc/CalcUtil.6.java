package com.jalbevex.realestatebrokeragecalc;

public class CalcUtil {

    public static class ItemList {
        String[] items;

        public ItemList(){}

        public ItemList(String[] items) {
            if(items!=null) {
                this.items = new String[items.length];
                CalcUtil.copyStringsInto(items, this.items);
            }
        }
        /**
         * A null or single-line text becomes a one-element list holding the text unchanged, which
         * may be null.
         */
        public ItemList(String text) {
            String[] lvs = this.splitLines(text);
            if(lvs==null)
            {
                this.items=new String[1];
                this.items[0]=text;
            }
            else {
                this.items = lvs;
            }
        }
        public ItemList(int count) {
            items=new String[count];
        }

        public void allocate(int count){
            items=new String[count];
        }

        public void release() {
            if(this.items==null)return;
            for(int i=0;i<this.items.length;i++){
                this.items[i]=null;
            }
            this.items=null;
        }

        /**
         * A positive argument allocates exactly that many slots. Zero or less allocates the
         * current length plus five. The old array is copied before release() nulls it, so the
         * order matters.
         */
        private void grow(int growItems){
            String[] newItems;
            if(growItems >0){
                newItems=new String[growItems];
            }else {
                newItems = new String[(this.items!=null?this.items.length:0) + 5];
            }
            CalcUtil.copyStringsInto(this.items,newItems);
            this.release();
            this.items=newItems;
        }

        private int firstEmptyIndex(){
            if(this.items==null)return -1;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]==null)return i;
            }
            return -1;
        }

        /**
         * Returns the first null after the last used slot, so holes before it are skipped. For
         * {a,null,b,null} it returns 3, and for {a,b} it returns -1.
         */
        private int lastEmptyIndex(){
            if(this.items==null)return -1;
            int i;
            for(i=this.items.length-1;i>=0;i--){
                if(this.items[i]!=null)break;
            }
            for(i=i+1;i<this.items.length;i++){
                if(this.items[i]==null)return i;
            }
            return -1;
        }
        /**
         * The index counts only non-null entries, starting at 0 for the last one. The result is a
         * raw array position.
         */
        public int indexOfNonNullFromEnd(int index) {
            if(this.items==null)return -1;
            int count=0;
            for(int i=this.items.length-1;i>=0;i--){
                if(this.items[i]==null)continue;
                if(count==index)return i;
                count++;
            }
            return -1;
        }

        /**
         * The index counts only non-null entries. An index at or beyond the array length can never
         * match, so it returns early.
         */
        public String getNonNull(int index){
            if(this.items==null)return null;
            if(index>=this.items.length)return null;
            int count=0;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]==null)continue;
                if(index==count){
                    return this.items[i];
                }
                count++;
            }
            return null;
        }

        private int firstEmptyOrBlankIndex(){
            if(this.items==null)return -1;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]!=null&&this.items[i].length()==0)return i;
                if(this.items[i]==null)return i;
            }
            return -1;
        }

        public int size(){
            if(this.items==null)return 0;
            return this.items.length;
        }

        public boolean contains(String newItem){
            if(newItem==null||this.items==null)return false;
            for(int index=0;index<this.items.length;index++){
                if(this.items[index]==null)continue;
                if(this.items[index].equals(newItem))return true;
            }
            return false;
        }

        public boolean addIfAbsent(String newItem){
            if(this.contains(newItem))return false;
            return this.add(newItem);
        }

        /**
         * Items at and after insertIndex shift right by one and the array grows by exactly one
         * slot. Null slots are kept in place.
         */
        public boolean insert(int insertIndex,String newItem){
            if(newItem==null)return false;
            if(insertIndex<0)return false;
            this.countNonNull();
            String[] newStrings=new String[this.items.length+1];
            int iit=0;
            for(int it=0;it<this.items.length;it++){
                if(it==insertIndex)iit++;
                newStrings[iit++]=this.items[it];
            }
            newStrings[insertIndex]=newItem;
            this.items=newStrings;
            return true;
        }

        /**
         * A newline goes before every non-empty item except the one at position 0. If position 0
         * is empty, the text therefore starts with a newline.
         */
        public String toText(){
            if(this.items==null)return null;
            StringBuilder sb=new StringBuilder();
            for(int i=0;i<this.items.length;i++){
                if(CalcUtil.isNotEmpty(this.items[i])) {
                    if(i>0)sb.append('\n');
                    sb.append(this.items[i]);
                }
            }
            return sb.toString();
        }
        
        /**
         * Compacting after the removal drops all null slots, so the positions of later items
         * change.
         */
        public boolean removeAt(int removeIndex) {
            if(removeIndex<0)return false;
            if(this.items==null)return false;
            if(this.items.length<= removeIndex)return false;

            if(this.items[removeIndex]==null)return false;
            else this.items[removeIndex]=null;

            this.items=this.toCompactArray();

            return true;
        }

        /**
         * Every equal entry is removed, not just the first.
         */
        public boolean remove(String removeItems){
            if(removeItems==null || this.items==null) return false;
            int count=0;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]==null)continue;
                if(this.items[i].equals(removeItems)){
                    this.items[i]=null;
                    count++;
                }
            }

            if(count>0) {
                this.items=this.toCompactArray();
                return true;
            }
            return false;
        }

        public int maxLength() {
            if(this.items==null)return 0;
            int maxLen=0;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]==null)continue;
                int len=this.items[i].length();
                if(len>maxLen)maxLen=len;
            }
            return maxLen;
        }

        /**
         * Returns 0 when there are no non-null items, and the first one on ties.
         */
        public int indexOfLongest() {
            if(this.items==null)return 0;
            int maxLen=0;
            int ret=0;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]==null)continue;
                int len=this.items[i].length();
                if(len>maxLen){
                    maxLen=len;
                    ret=i;
                }
            }
            return ret;
        }

        public String longest() {
            int idx=this.indexOfLongest();
            return this.get(idx);
        }

        public int countNonEmpty(){
            if(this.items==null)return 0;
            int count=0;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]==null||this.items[i].length()==0)continue;
                count++;
            }
            if(this.items==null)return 0;
            return count;
        }

        public void compact(){
            this.items=CalcUtil.filterNonNull(this.items);
        }

        public String[] toCompactArray(){
            return CalcUtil.filterNonNull(this.items);
        }

        public String[] toReversedArray(){
            return CalcUtil.compactNonNull(this.items);
        }

        public int countNonNull(){
            if(this.items==null)return 0;
            int count=0;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]!=null)count++;
            }
            if(this.items==null)return 0;
            return count;
        }

        public int count(){
            return this.countNonNull();
        }

        /**
         * Multi-line text is split and routed to addAll, which also compacts away existing null
         * slots. Single-line text fills the first null slot, growing by five when every slot is
         * used.
         */
        public boolean add(String newItem){
            int idx;
            String[] strings=this.splitLines(newItem);
            if(strings!=null)return this.addAll(strings);

            if(this.items==null)this.items=new String[5];
            if(this.items.length<=this.countNonNull())this.grow(0);

            idx=this.firstEmptyIndex();
            if(idx==-1)return false;
            this.items[idx]=newItem;
            return true;
        }

        public boolean addNonEmpty(String newItem){
            int idx;
            if(CalcUtil.isNullOrEmpty(newItem))return false;

            if(this.items==null)this.items=new String[5];
            if(this.items.length<=this.countNonNull())this.grow(0);

            idx=this.firstEmptyIndex();
            if(idx==-1)return false;
            this.items[idx]=newItem;
            return true;
        }

        // puts the item into the first free slot after the last used one
        public boolean append(String newItem){
            int idx;
            if(newItem==null)return false;

            if(this.items==null){
                this.grow(0);
            }

            idx=this.lastEmptyIndex();
            if(idx==-1){
                this.grow(0);
                idx=this.lastEmptyIndex();
                if(idx>= 0) {
                    this.items[idx] = newItem;
                    return true;
                }
                return false;
            }

            this.items[idx]=newItem;
            return true;
        }

        // puts the item into the first null or empty slot
        public boolean addToBlank(String newItem){
            int idx;

            if(this.items==null)this.items=new String[5];
            if(this.items.length<=this.countNonNull())this.grow(0);

            idx=this.firstEmptyOrBlankIndex();
            if(idx==-1)return false;
            this.items[idx]=newItem;
            return true;
        }

        /**
         * Existing nulls are dropped but nulls inside newItems are kept. An empty or null array
         * leaves the list untouched and returns false.
         */
        public boolean addAll(String[] newItems){
            if(newItems==null)return false;

            int count=0;
            if(this.items!=null){
                count+=this.countNonNull();
            }

            if(newItems.length==0)return false;
            // For example, 2 used slots plus 3 new items gives an array of length 5.
            String[] newStrings=new String[count+newItems.length];

            int iit=0;
            if(this.items!=null) {
                for (int it = 0; it < this.items.length; it++) {
                    if (this.items[it] == null) continue;
                    newStrings[iit++] = this.items[it];
                }
            }

            for(int i=0;i<newItems.length;i++){
                newStrings[iit++]=newItems[i];
            }
            this.items=newStrings;
            return true;
        }

        /**
         * Null slots before the target are filled with "" so get() on them returns text, not null.
         */
        public void setAt(int at,String newItem){
            if(newItem==null)return;
            if(at<0)return;
            if(this.items==null){
                this.grow(at+1);
            }
            if(this.items.length<=at){
                this.grow(at+1);
            }
            for(int i=0;i<at;i++){
                if(this.items[i]==null)this.items[i]="";
            }

            this.items[at]=newItem;
        }

        public void setItems(String[] items){
            this.items=items;
        }

        public String get(int index){
            if(this.items==null)return null;
            if(index>=this.items.length)return null;
            return this.items[index];
        }

        public String getNonNullFromEnd(int index) {
            if(this.items==null)return null;
            int count=0;
            for(int i=this.items.length-1;i>=0;i--){
                if(this.items[i]==null)continue;
                if(count==index)return this.items[i];
                count++;
            }
            return null;
        }

        /**
         * Keeps the array length and null slots. Only text is blanked.
         */
        public void clearText(){
            if(this.items==null)return;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]==null)continue;
                if(this.items[i].length()>0){
                    this.items[i]="";
                }
            }
        }

        /**
         * Keeps the array length, unlike release(), which drops the array.
         */
        public void clearValues(){
            if(this.items==null)return;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]==null)continue;
                this.items[i]=null;
            }
        }

        /**
         * Text shorter than four characters, or without any newline, yields null so the caller
         * keeps it as one item. Otherwise "ab\ncd" gives {"ab","cd"}, and a trailing newline adds
         * a final "" element.
         */
        public String[] splitLines(String st){
            String[] strings;
            int idx;
            if(st==null)return null;
            if(st.length()<4)return null;
            int count=0;

            for(int i=0;i<st.length();i++){
                if(st.charAt(i)=='\n') count++;
            }

            if(count==0)return null;
            count++;
            strings=new String[count];

            for(int i=0;i<count;i++){
                strings[i]="";
            }

            idx=0;

            for(int i=0;i<st.length();i++){
                if(st.charAt(i)=='\n'){
                    idx++;
                    continue;
                }
                strings[idx] += st.charAt(i);
            }
            return strings;
        }
        /**
         * An empty or unallocated list gives null rather than an empty copy.
         */
        public ItemList copy(){
            if(this.items==null)return null;
            if(this.items.length<1)return null;
            String[]newStrings=CalcUtil.copyStringsDeep(this.items);
            return new ItemList(newStrings);
        }
    }

    /**
     * Backed by a queue. pop reads from the front at the read position, while peek delegates to
     * the queue's pop.
     */
    public static class StackedText {
        private ObjectQueue<Character> stack=new ObjectQueue<Character>();

        // push the character to stack
        public void push(Character c) {
            if(this.stack!=null)this.stack.enqueue(c);
        }

        // push the string to stack
        public void push(String st) {
            if(st==null)return;
            if(this.stack!=null){
                int i;
                int len=st.length();
                for(i=0;i<len;i++){
                    this.stack.enqueue(st.charAt(i));
                }
            }
        }

        // read the next character
        public Character pop() {
            if(this.stack==null)return null;
            return this.stack.dequeue();
        }

        // read the last character
        public Character peek() {
            if(this.stack==null)return null;
            return this.stack.pop();
        }

        // rewind read position
        public void rewind(){
            if(this.stack!=null){
                this.stack.resetRead();
            }
        }

        // read all characters from the start
        public String getString(){
            if(this.stack==null)return null;
            StringBuilder sb=new StringBuilder();
            this.stack.resetRead();

            while(this.stack.hasNext()){
                sb.append(this.stack.dequeue());
            }
            return sb.toString();
        }

        // read the remaining characters from the current position
        public String drainToString(){
            if(this.stack==null)return null;
            StringBuilder sb=new StringBuilder();
            while(this.stack.hasNext()){
                sb.append(this.stack.dequeue());
            }
            return sb.toString();
        }

        // get stack size
        public int size(){
            if(this.stack==null)return 0;
            return this.stack.size();
        }

        // clear
        public void clear() {
            if(this.stack!=null)this.stack.clear();
        }

        /**
         * After release, every method acts as empty: reads return null or 0 and pushes are
         * ignored.
         */
        public void release() {
            if(this.stack!=null){
                this.stack.release();
                this.stack=null;
            }
        }
    }
    
}
