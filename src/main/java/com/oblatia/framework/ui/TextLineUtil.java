/*
 * Fits text into a TextView's width and line limit. A StaticLayout measures the text with the
 * view's text size, and when it needs more lines the tail is cut and "..." appended. setTextAsync
 * defers measuring by posting a Runnable and records it in two maps, so a later call for the same
 * view cancels the pending one. The synchronous methods take the width as a parameter and also
 * cancel a pending task first. The emoji variant converts text to sized emoji spans before
 * measuring and again for each trimmed candidate.
 */
package com.oblatia.framework.ui;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;

import java.util.HashMap;

public class TextLineUtil {
    /**
     * Maps a TextView's hashCode to its pending task; textViews below is the reverse map, keyed by
     * the task's hashCode. removeTask and removeRunnable keep the two in step, and two objects
     * with equal hashCodes overwrite each other's entry.
     */
    private HashMap<Integer,Runnable> runnables=new HashMap<Integer,Runnable>();
    private HashMap<Integer,TextView> textViews=new HashMap<Integer,TextView>();
    private TextLineUtil(){
        
    }
    private static TextLineUtil instance;
    /**
     * Creates the single instance on first use; the second null check inside the lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static TextLineUtil getInstance(){
        if(instance==null){
            synchronized (TextLineUtil.class) {
                if(instance==null){
                    instance=new TextLineUtil();
                }
            }
        }
        return instance;
    }
    /**
     * 异步设置TextView内容，设置最大显示行数
     * @param textView
     * @param text
     * @param maxLine
     */
    public void setTextAsync(final  TextView textView ,final  String text,final int maxLine){
        // Cancels an earlier pending task for this view, so only the latest text is applied.
        removeTask(textView);
        textView.setMaxLines(maxLine);
        Runnable runnable = new Runnable() {
            // The width is read when the posted task runs, not when setTextAsync is called; an
            // unmeasured view gives 0 here.
            @Override
            public void run() {
                // 获取textView的显示区域的宽度：view的宽度-左边距-右边距
                int textWidth = textView.getMeasuredWidth()
                        - (textView.getPaddingLeft() + textView.getPaddingRight());
                // 创建画笔并且设置TextView中的字体的size
                TextPaint paint = new TextPaint();
                // Only the text size is copied from the view, so measuring uses the paint's
                // default typeface and other settings.
                paint.setTextSize(textView.getTextSize());

                // 根据宽度、画笔、text内容创建staticLayout
                StaticLayout staticLayout = createStaticLayout(text, paint, textWidth);
                // 行数大于指定行，进行处理; 否则,直接显示
                if (staticLayout.getLineCount() > maxLine) {
                    // 第一行的开始位置
                    int lastLineStartIndex = staticLayout.getLineStart(0);
                    // 最后一行的结尾位置
                    int lastLineEndIndex = staticLayout.getLineEnd(maxLine - 1);
                    // 可显示行内的字符
                    String lastLineString = text.substring(lastLineStartIndex, lastLineEndIndex);
                    // 字符串长度
                    int length = lastLineString.length();
                    // Drops one more trailing character per pass and stops at the first candidate
                    // that lays out in exactly maxLine lines. For example, with maxLine 2 and the
                    // first two lines ending at index 40, it tries 39 characters plus "...", then
                    // 38, and so on. If no candidate matches, setText is never called.
                    for (int i = 1; i < length; i++) {
                        // 新的字符串
                        String newPossibleString = lastLineString.substring(lastLineStartIndex, lastLineEndIndex
                                - i)
                                + "...";
                        // 根据宽度、画笔、新的possibleString内容创建staticLayout
                        StaticLayout testLayout = createStaticLayout(newPossibleString, paint, textWidth);
                        // 生成的staticLayout行数等于最大行，说明字符丢失到了合适的长度
                        if (testLayout.getLineCount() == maxLine) {
                            textView.setText(newPossibleString);
                            // 结束
                            break;
                        }
                    }
                } else {
                    textView.setText(text);
                }
                // Clears this task's entries in both maps after it runs, so a later removeTask for
                // the view finds nothing to cancel.
                removeRunnable(this);
            }
        };
        // The task is registered when it is posted, so a later removeTask can cancel it.
        runnables.put(textView.hashCode(), runnable);
        // The reverse entry lets removeRunnable find the view from the task alone.
        textViews.put(runnable.hashCode(), textView);
        textView.post(runnable);
    }
    /**
     * 同步设置content，并设置自动超出系统
     * @param textView
     * @param width
     * @param text
     * @param maxline
     */
    public void setEllipsizedText(final TextView textView,final int width, final String text,final int maxline){
        // Measures synchronously against the caller's width and cancels any pending async task
        // first, which otherwise could overwrite this text once it runs.
        removeTask(textView);
        textView.setMaxLines(maxline);
        // 获取textView的显示区域的宽度：view的宽度-左边距-右边距
        int textWidth = width
                - (textView.getPaddingLeft() + textView.getPaddingRight());
        // 创建画笔并且设置TextView中的字体的size
        TextPaint paint = new TextPaint();
        paint.setTextSize(textView.getTextSize());

        // 根据宽度、画笔、text内容创建staticLayout
        StaticLayout staticLayout = createStaticLayout(text, paint, textWidth);
        // 行数大于指定行，进行处理; 否则,直接显示
        if (staticLayout.getLineCount() > maxline) {
            // 第一行的开始位置
            int lastLineStartIndex = staticLayout.getLineStart(0);
            // 最后一行的结尾位置
            int lastLineEndIndex = staticLayout.getLineEnd(maxline - 1);
            // 可显示行内的字符
            String lastLineString = text.substring(lastLineStartIndex,
            		lastLineEndIndex);
            // 字符串长度
            int length = lastLineString.length();
            // Uses the same trimming as setTextAsync; when no shortened candidate fits exactly
            // maxline lines, the view's text is left unchanged.
            for (int i = 1; i < length; i++) {
                // 新的字符串
                String newPossibleString = lastLineString.substring(
                		lastLineStartIndex, lastLineEndIndex - i) + "...";
                // 根据宽度、画笔、新的possibleString内容创建staticLayout
                StaticLayout testLayout = createStaticLayout(
                        newPossibleString, paint, textWidth);
                // 生成的staticLayout行数等于最大行，说明字符丢失到了合适的长度
                if (testLayout.getLineCount() == maxline) {
                	textView.setText(newPossibleString);
                    // 结束
                    break;
                }
            }
        } else {
        	textView.setText(text);
        }
    }
    
    /**
     * emoji转换，设置content，并设置自动超出系统
     * @param textView
     * @param width
     * @param text
     * @param maxline
     * @param emojiSize
     * @param fontSize
     */
    public void setEmojiEllipsizedText(final TextView textView,final int width, final String text,final int maxline,final int emojiSize,final int fontSize){
    	// Sets whatever buildEmojiEllipsizedText returns, including the empty string when no
    	// candidate fitted.
    	SpannableString destString=buildEmojiEllipsizedText(textView,width,text,maxline,emojiSize,fontSize);
    	textView.setText(destString);
    }
    
    
    /**
     * Starts from an empty result and, as a side effect, cancels the view's pending task and sets
     * its max lines. It lays out the emoji-converted text and trims characters of that converted
     * text. Each shortened candidate is converted again before it is measured.
     */
    public SpannableString buildEmojiEllipsizedText(final TextView textView,final int width, final String text,final int maxline,final int emojiSize,final int fontSize){
    	SpannableString destString=new SpannableString("");
    	Context context = textView.getContext();
    	removeTask(textView);
    	textView.setMaxLines(maxline);
    	// 获取textView的显示区域的宽度：view的宽度-左边距-右边距
    	int textWidth = width
    			- (textView.getPaddingLeft() + textView.getPaddingRight());
    	// 创建画笔并且设置TextView中的字体的size
    	TextPaint paint = new TextPaint();
    	paint.setTextSize(textView.getTextSize());
    	SpannableString srcString = buildEmojiText(context,text,emojiSize,fontSize);
    	// 根据宽度、画笔、text内容创建staticLayout
    	StaticLayout staticLayout = createStaticLayout(srcString, paint, textWidth);
    	// 行数大于指定行，进行处理; 否则,直接显示
    	if (staticLayout.getLineCount() > maxline) {
    		// 第一行的开始位置
    		int lastLineStartIndex = staticLayout.getLineStart(0);
    		// 最后一行的结尾位置
    		int lastLineEndIndex = staticLayout.getLineEnd(maxline - 1);
    		// 可显示行内的字符
    		CharSequence lastLineString = srcString.subSequence(lastLineStartIndex,
    				lastLineEndIndex);
    		// 字符串长度
    		int length = lastLineString.length();
    		for (int i = 1; i < length; i++) {
    			// 新的字符串
    			String newPossibleString = lastLineString.subSequence(
    					lastLineStartIndex, lastLineEndIndex - i) + "...";
    			srcString=buildEmojiText(context,newPossibleString,emojiSize,fontSize);
    			// 根据宽度、画笔、新的possibleString内容创建staticLayout
    			StaticLayout testLayout = createStaticLayout(
    					srcString, paint, textWidth);
    			// 生成的staticLayout行数等于最大行，说明字符丢失到了合适的长度
    			if (testLayout.getLineCount() == maxline) {
    				destString=srcString;
    				// 结束
    				break;
    			}
    		}
    	} else {
    		destString=srcString;
    	}
    	
    	return destString;
    }
    
    private SpannableString buildEmojiText(Context context,String srcString,int emojiSize,int fontSize){
    	return EmojiConversionUtil.getInstance().createSizedEmojiText(context.getApplicationContext(),
    			srcString,
    			emojiSize, fontSize);
    }
    
    /**
     * Left-aligned, with a line-spacing multiplier of 1.0, no extra spacing and no font padding,
     * so getLineCount reflects only the wrapped text.
     */
    private StaticLayout createStaticLayout(CharSequence srcString,TextPaint paint,int width){
    	return new StaticLayout(srcString, paint, width,
    			Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
    }
    
    /**
     * Finds the view through the reverse map, cancels the task on it and clears both entries; the
     * reverse entry is removed even when no view is found.
     */
    private void removeRunnable(Runnable runnable){
        if(runnable !=null){
            int hashCode=runnable.hashCode();
            TextView textView=textViews.get(hashCode);
            if(textView!=null){
                removeRunnableFromView(textView,runnable);
                runnables.remove(textView.hashCode());
            }
            textViews.remove(hashCode);
        }
    }
    /**
     * Cancels and forgets the view's pending task; with no recorded task, only the (absent)
     * forward entry is removed.
     */
    public void removeTask(TextView textView){
        if(textView!=null){
            int hashCode=textView.hashCode();
            Runnable runnable =runnables.get(hashCode);
            if(runnable !=null){
                removeRunnableFromView(textView, runnable);
                textViews.remove(runnable.hashCode());
            }
            runnables.remove(hashCode);
        }
    }
    private void removeRunnableFromView(final TextView textView,final Runnable runnable){
        if(textView !=null && runnable!=null){
            // Has effect only while the runnable is still queued; once it is running or finished,
            // nothing is removed.
            textView.removeCallbacks(runnable);
        }
    }
}
