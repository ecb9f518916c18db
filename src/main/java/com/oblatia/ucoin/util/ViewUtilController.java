/*
 * Builds and updates a list footer that shows a loading spinner and a status message. The shared
 * instance keeps the most recently inflated footer, its progress bar, its text and its bottom
 * spacer in fields. One of the inflate methods must therefore run before updateFooter or
 * showBottomSpace, and a later inflate replaces the footer those methods act on.
 */
package com.oblatia.ucoin.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatia.sdk.core.StringUtils;
import com.oblatia.ucoin.R;

public class ViewUtilController {

	/**
	 * States passed to updateFooter; each picks the default message and whether the progress bar
	 * shows, and only LOADING makes it visible.
	 */
	public enum ListViewFooterState{
		NORMAL,
		LOADING,
		COMPLETE,
		ERROR
	}
	
	private static ViewUtilController instance;
	
	public static ViewUtilController getInstance() {
		if(instance == null){
			synchronized(ViewUtilController.class){
				if(instance == null){
					instance = new ViewUtilController();
				}
			}
		}
		return instance;
	}
	
	private View footerView;
	private ProgressBar progressBar;
	private TextView loadMoreText;
    private View bottomSpaceView;
	/**
	 * Inflates the default footer layout with no parent and hides its bottom spacer; this is the
	 * only path that sets bottomSpaceView.
	 */
	public View inflateFooter(LayoutInflater inflater){
		footerView = inflater.inflate(R.layout.listfooter_more, null);
		progressBar = (ProgressBar)footerView.findViewById(R.id.pull_to_refresh_progress);
		loadMoreText = (TextView)footerView.findViewById(R.id.load_more);
        hideBottomSpace();
		return footerView;
	}


    private void hideBottomSpace(){
        try {
            bottomSpaceView = footerView.findViewById(R.id.viewBottomSpace);
            bottomSpaceView.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * If no footer was inflated through inflateFooter, bottomSpaceView is null and the resulting
     * exception is printed rather than thrown.
     */
    public void showBottomSpace(){
        try{
            bottomSpaceView.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * Failures during inflation are printed, and the previous footerView, possibly null, is
	 * returned.
	 */
	public View inflateFooterWithLayout(LayoutInflater inflater,int layout){
		try{
			footerView = inflater.inflate(layout, null);
			progressBar = (ProgressBar)footerView.findViewById(R.id.pull_to_refresh_progress);
			loadMoreText = (TextView)footerView.findViewById(R.id.load_more);
		}catch(Exception e){
			e.printStackTrace();
		}
		return footerView;
	}
	
	public void hideView(View view){
		if(view != null){
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * bottomSpaceView is not cleared, so showBottomSpace still acts on the footer from the last
	 * inflateFooter call.
	 */
	public void reset(){
		footerView = null;
		progressBar = null;
		loadMoreText = null;

	}
	
	/**
	 * The text view comes from the passed view, but the progress bar comes from the last inflated
	 * footer. NORMAL always clears the text. The other states show a default message when
	 * StringUtils.isEmpty(text) holds.
	 */
	public void updateFooter(View view,ListViewFooterState state,String text){
		// When no footer is held, looking up the progress bar throws, the exception is printed,
		// and no view's visibility or text changes.
		try{
			loadMoreText = (TextView)view.findViewById(R.id.load_more);
			progressBar = (ProgressBar)footerView.findViewById(R.id.pull_to_refresh_progress);
			view.setVisibility(View.VISIBLE);
			loadMoreText.setVisibility(View.VISIBLE);
			if(state == ListViewFooterState.NORMAL){
				loadMoreText.setText("");
				progressBar.setVisibility(View.INVISIBLE);
			}else if(state == ListViewFooterState.LOADING){
				if(StringUtils.isEmpty(text)){
					loadMoreText.setText("正在加载更多...");
				}else{
					loadMoreText.setText(text);
				}
				progressBar.setVisibility(View.VISIBLE);
			}else if(state == ListViewFooterState.COMPLETE){
				if(StringUtils.isEmpty(text)){
					loadMoreText.setText("没有更多数据啦~");
				}else{
					loadMoreText.setText(text);
				}
				progressBar.setVisibility(View.INVISIBLE);
			}else if(state == ListViewFooterState.ERROR){
				if(StringUtils.isEmpty(text)){
					loadMoreText.setText("加载失败！");
				}else{
					loadMoreText.setText(text);
				}
				progressBar.setVisibility(View.INVISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
