/*
 * Turns bracketed tags such as "[name]" in text into image spans, counts or strips them, and
 * splits the known emoji into fixed-size pages for a picker. loadEmojiMappings must run first. It
 * fills the code-to-file map used by every tag method and the emoji list used for paging and
 * containsEmoji. Until it runs, no tag is recognised and no pages are built. Decoded bitmaps are
 * cached in two soft-reference caches keyed by drawable id. A single shared instance holds this
 * state, along with the page size and the running span count.
 */
package com.oblatia.framework.ui.widgets.expression;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.expression.model.EmojiModel;
import com.oblatia.framework.ui.widgets.expression.model.ExpressionModel;
import com.oblatia.framework.util.BitmapUtil;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiConversionUtil
{
	public static final int MAX_ROWS = 7;
	public static final int MIN_ROWS = 3;
	public static final int DEFAULT_MAX_EMOJI_COUNT = 10;
	private int maxEmojiCount;
	/**
	 * Created on the first getInstance call and shared by every caller after that.
	 */
	private static EmojiConversionUtil instance;
	/**
	 * Matches a '[' followed by one or more non-']' characters and a closing ']'. Only matches
	 * found as keys in emojiFileByCode count as emoji.
	 */
	private static final String emojiTagRegex = "\\[[^\\]]+\\]";
	private int pageSize = 21;
	/**
	 * Reset by applyEmojiSpans and increased by applySpans for each span it sets.
	 */
	private int emojiCount = 0;
	private boolean limitEnabled = true;

	private EmojiConversionUtil()
	{
	}

	public static EmojiConversionUtil getInstance()
	{
		if (instance == null)
		{
			instance = new EmojiConversionUtil();
		}
		return instance;
	}

	private int getMaxEmojiCount()
	{
		// Zero means unset, so the limit falls back to 10. A negative value makes applySpans set
		// no spans while the limit is on.
		return maxEmojiCount != 0 ? maxEmojiCount : DEFAULT_MAX_EMOJI_COUNT;
	}

	private HashMap<String, String> emojiFileByCode = new HashMap<String, String>();
	private SparseArray<SoftReference<Bitmap>> bitmapCache = new SparseArray<SoftReference<Bitmap>>();
	private SparseArray<SoftReference<Bitmap>> scaledBitmapCache = new SparseArray<SoftReference<Bitmap>>();

	//存放所有的 emoji 表情对象
	private List<EmojiModel> emojiList = new ArrayList<EmojiModel>();

	public List<List<ExpressionModel>> toExpressionModels(
			List<List<EmojiModel>> models)
	{
		List<List<ExpressionModel>> list = new ArrayList<List<ExpressionModel>>();

		try {
			for (List<EmojiModel> mm : models) {
				List<ExpressionModel> l = new ArrayList<ExpressionModel>();
				for (EmojiModel m : mm) {
					ExpressionModel t = new ExpressionModel();
					// Id 0 marks a blank padding model added by buildPages. The delete id marks
					// the key appended to each page.
					if (m.getId() == 0) {
						t.type = 4;
					} else if (m.getId() == R.drawable.btn_emoji_del_selector) {
						t.type = 3;
					} else {
						t.type = 1;
					}
					t.emojiModel = m;
					l.add(t);
				}
				list.add(l);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return list;
	}

	public SpannableString buildIconSpannable(Context context,int icon, String text) {
		// Returns null for null or empty text. If the icon cannot be loaded, the text is returned
		// without a span.
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		SpannableString ss = new SpannableString(text);
		try{
			Bitmap btIcon = loadBitmap(context, icon, (int) context.getResources().getDimension(R.dimen.list_icon_height_22), (int) context.getResources().getDimension(R.dimen.list_icon_height_22));
			if (btIcon != null && !btIcon.isRecycled()) {
				ImageSpan span = new ImageSpan(context, btIcon);
				// A single image covers the whole text, so the characters themselves are not
				// shown.
				ss.setSpan(span, 0, text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return ss;
	}

	/**
	 * 把大于 x 个的表情去掉
	 */
	public String limitEmojiText(String text) {
		
		// Any exception returns an empty string, not the input.
		try {
			String topicText = text;
			String suffix = "";
			int i = 0; //计数参数
			boolean ok = true;
			Pattern p = Pattern.compile(emojiTagRegex, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(text);
			
			while (m.find() && ok)
			{
				String t = m.group();
				if (!TextUtils.isEmpty(emojiFileByCode.get(t)))
				{
					i++;
					// Counts only tags known to the map. The cut uses the literal 10, not
					// getMaxEmojiCount.
					if (i >= 10) {
						topicText = text.substring(0,m.end());
						if(text.length() > m.end()){ //不是字符串结尾的话加上尾巴
							// For example, with 12 known tags the text is kept up to the end of
							// the 10th. Everything bracketed after it is removed, known or not.
							// With fewer than 10, suffix stays empty and topicText is the whole
							// text, so the input comes back unchanged.
							suffix = text.substring(m.end());
						}
						ok = false;
					}
				}
			}
			
			p = Pattern.compile(emojiTagRegex, Pattern.CASE_INSENSITIVE);
			m = p.matcher(suffix);
			suffix = m.replaceAll("");//去掉尾巴里面所有的表情
			text = topicText + suffix;//前面的话+尾巴
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return text;
	}
	
	public Bitmap decodeBitmap(Context context, int emojiFile, int width,
			int height)
	{
		// Id 0 means no resource and yields null without opening anything.
		if (emojiFile == 0)
		{
			return null;
		}
		Bitmap bitmap = null;
		InputStream is = null;
		try
		{
			is = context.getResources()
					.openRawResource(emojiFile);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeStream(is, null, opts);
			if (width > 0 && height > 0)
			{
				// Scales only when both sizes are positive. Otherwise the bitmap keeps its decoded
				// size.
				bitmap = BitmapUtil.scaleBitmap(bitmap, width, height);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (Exception ignored)
				{
				}
			}
		}
		return bitmap;
	}

	/**
	 * Tags missing from the map are not counted, so this returns 0 before loadEmojiMappings.
	 */
	public int countEmojis(String text) {
		Pattern p = Pattern.compile(emojiTagRegex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);
		int count = 0;
		try {
			while (m.find()) {
				String t = m.group();
				if (TextUtils.isEmpty(emojiFileByCode.get(t))) {
					continue;
				}
				count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Positive sizes use the scaled cache and anything else uses the full-size cache, both keyed
	 * by resource id. A cleared soft reference, or a stored null from a failed decode, makes the
	 * next call decode again.
	 */
	public Bitmap loadBitmap(Context context, int emojiFile, int width,
			int height)
	{
		Bitmap b = null;
		try
		{
			if (width > 0 && height > 0)
			{
				if (scaledBitmapCache.get(emojiFile) != null)
				{
					b = scaledBitmapCache.get(emojiFile).get();
					// A cached bitmap of another size goes to BitmapUtil.a from this cached copy,
					// not from the resource, and replaces the entry. Alternating sizes redo this
					// on each call.
					if (b != null
							&& (b.getWidth() != width || b.getHeight() != height))
					{
						Bitmap bNew = BitmapUtil.scaleBitmap(b, width, height);
						scaledBitmapCache.remove(emojiFile);
						scaledBitmapCache.put(emojiFile,
								new SoftReference<Bitmap>(bNew));
						return bNew;
					}
				}
				if (b == null)
				{
					b = decodeBitmap(context, emojiFile, width, height);
					// Stores a reference even when decoding returned null.
					scaledBitmapCache.put(emojiFile, new SoftReference<Bitmap>(
							b));
				}
			} else
			{
				if (bitmapCache.get(emojiFile) != null)
				{
					b = bitmapCache.get(emojiFile).get();
				}
				if (b == null)
				{
					b = decodeBitmap(context, emojiFile, width, height);
					bitmapCache.put(emojiFile, new SoftReference<Bitmap>(b));
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return b;
	}

	private List<List<EmojiModel>> emojiPages = new ArrayList<List<EmojiModel>>();

	/**
	 * @param hasDelete
	 *            每页是否带删除键
	 */
	public List<List<EmojiModel>> buildPages(boolean hasDelete)
	{
		try {
			// The pageSize chosen here is also what getPageSize later reports.
			pageSize = hasDelete ? 20 : 21;
			//当表情集合中的数量 能够被分成pageSize份的时候 页数为 表情数量/pageSize
			//当不能被分成整数的时候 则页数再加1
			double pageCount = 0;
			if (emojiList.size() % pageSize == 0) pageCount = emojiList.size()
					/ pageSize;
			else
			{
				// Integer division then ceil of n + 0.1 rounds up. With 45 emoji and a delete key,
				// 45/20 = 2, and ceil(2.1) gives 3 pages. An empty list gives 0 pages.
				pageCount = Math
						.ceil(emojiList.size() / pageSize + 0.1);
			}

			// The same list instance is cleared and refilled on every call, so a list returned
			// earlier changes too.
			emojiPages.clear();

			for (int pageIndex = 0; pageIndex < pageCount; pageIndex++)
			{
				List<EmojiModel> cache = new ArrayList<EmojiModel>();
				int startIndex = pageIndex * pageSize;
				int endIndex = startIndex + pageSize;
				if (endIndex > emojiList.size())
				{
					endIndex = emojiList.size();
				}
				// 不断截取emolist的内容添加到cache中。每次截取pageSize条，直到添加完emolist中的内容
				cache.addAll(emojiList.subList(startIndex, endIndex));
				//小于pageSize，创建新对象并加入到List集合中，每次都是pageSize个数据
				//如果未能到尾页则每页补齐。
				if (cache.size() < pageSize)
				{
					// Blank models have id 0, which toExpressionModels maps to type 4.
					for (int i = cache.size(); i < pageSize; i++)
					{
						EmojiModel model = new EmojiModel();
						cache.add(model);
					}
				}
				//每页的第21个始终是删除按钮(删除按钮可以自己设置为Emoji对象)
				//每页补齐加删除键值
				if (cache.size() == pageSize && hasDelete)
				{
					EmojiModel model = new EmojiModel();
					model.setId(R.drawable.btn_emoji_del_selector);
					cache.add(model);
				}
				emojiPages.add(cache);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return emojiPages;
	}

	private static final int EMOJI_LIMIT = 58;

	/**
	 * emoji表情需要限制大小的页数模型
	 * 
	 * @param hasDelete
	 *            每页是否带删除键
	 */
	@Deprecated
	public List<List<EmojiModel>> buildPagesCapped(boolean hasDelete)
	{
		try {
			pageSize = hasDelete ? 20 : 21;
			//当表情集合中的数量 能够被分成pageSize份的时候 页数为 表情数量/pageSize
			//当不能被分成整数的时候 则页数再加1
			int size = (emojiList.size() > EMOJI_LIMIT) ? EMOJI_LIMIT
					: emojiList.size();
			double pageCount = 0;
			if (size % pageSize == 0) pageCount = size
					/ pageSize;
			else
			{
				pageCount = Math
						.ceil(size / pageSize + 0.1);
			}

			emojiPages.clear();

			for (int pageIndex = 0; pageIndex < pageCount; pageIndex++)
			{
				List<EmojiModel> cache = new ArrayList<EmojiModel>();
				int startIndex = pageIndex * pageSize;
				int endIndex = startIndex + pageSize;
				if (endIndex > size)
				{
					endIndex = size;
				}
				// 不断截取emolist的内容添加到cache中。每次截取pageSize条，直到添加完emolist中的内容
				cache.addAll(emojiList.subList(startIndex, endIndex));
				//小于pageSize，创建新对象并加入到List集合中，每次都是pageSize个数据
				//如果未能到尾页则每页补齐。
				if (cache.size() < pageSize)
				{
					for (int i = cache.size(); i < pageSize; i++)
					{
						EmojiModel model = new EmojiModel();
						cache.add(model);
					}
				}
				//每页的第21个始终是删除按钮(删除按钮可以自己设置为Emoji对象)
				//每页补齐加删除键值
				if (cache.size() == pageSize && hasDelete)
				{
					EmojiModel model = new EmojiModel();
					model.setId(R.drawable.btn_emoji_del_selector);
					cache.add(model);
				}
				emojiPages.add(cache);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return emojiPages;
	}

	public SpannableString applyDefaultEmojiSpans(Context context, SpannableString spanText, int width, int height) {
		return applyEmojiSpans(context, spanText, width, height, false);
	}

	public SpannableString applyEmojiSpans(Context context,
			SpannableString spanText, int width, int height, boolean useImageSpan)
	{
		Pattern p = Pattern.compile(emojiTagRegex, Pattern.CASE_INSENSITIVE);
		// The count restarts at zero on each call, so the limit applies per text, not across
		// texts.
		emojiCount = 0;
		try
		{
			applySpans(context, spanText, p, 0, width,
					height, useImageSpan);

		} catch (Exception e)
		{
		}
		return spanText;
	}

	public SpannableString createEmojiText(Context context, String text) {
		return createSizedEmojiText(context, text,(int) context.getResources().getDimension(R.dimen.list_icon_height_22), (int) context.getResources().getDimension(R.dimen.list_icon_height_22));
	}

	public SpannableString createSizedEmojiText(Context context, String text, int emojiWidth, int emojiHeight) {
		return applyDefaultEmojiSpans(context, new SpannableString(text), emojiWidth, emojiHeight);
	}

	public int getPageSize()
	{
		return pageSize;
	}

	/**
	 * Removes only tags known to the map, leaving other bracketed text. stripEmojiTags, by
	 * contrast, removes every bracketed match.
	 */
	public String removeEmojiTags(String str) {
		List<String> list = new ArrayList<String>();
		Matcher m = Pattern.compile(emojiTagRegex, Pattern.CASE_INSENSITIVE).matcher(str);
		try {
			while (m.find()) {
				String t = m.group();
				if (TextUtils.isEmpty(emojiFileByCode.get(t))) {
					continue;
				}
				list.add(t);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (String s : list) {
			// The backslash makes the leading '[' literal, so the tag is matched as written
			// instead of as a character class.
			str = str.replaceAll("\\" + s, "");// 转义开头的 [
		}
		return str;
	}
	
	public void loadEmojiMappings(Context context)
	{
		// Runs once. Once the map has entries, later calls return at once, including after a load
		// that threw part way through.
		if (emojiFileByCode != null && emojiFileByCode.size() > 0)
		{
			return;
		}
		try
		{
			String[] codes = context.getResources().getStringArray(
					R.array.emoji_code);
			String[] files = context.getResources().getStringArray(
					R.array.emoji_file);
			// The two arrays are paired by index, so a missing, empty or unequal pair loads
			// nothing.
			if (codes == null || codes.length <= 0 || files == null
					|| files.length <= 0 || codes.length != files.length)
			{
				return;
			}
			for (int i = 0; i < codes.length; i++)
			{
				String code = codes[i];
				String file = files[i];
				// Every code is mapped, but a model is created only when its file names an
				// existing drawable. Mapped codes without a drawable are skipped later, when their
				// id lookup returns 0.
				emojiFileByCode.put(code, file);
				int fileResource = context.getResources().getIdentifier(file,
						"drawable", context.getPackageName());
				if (fileResource != 0){
					EmojiModel m = new EmojiModel();
					m.setId(fileResource);
					m.setCharacter(code);
					m.setEmojiName(file);
					emojiList.add(m);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 是否包含该表情
	 */
	public boolean containsEmoji(String character){
		try{
			for (EmojiModel m : emojiList){
				if (character.equals(m.getCharacter()))return true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}
	public String stripEmojiTags(CharSequence chars)
	{
		// Concatenation turns a null argument into the text "null".
		String text = "" + chars;
		Pattern p = Pattern.compile(emojiTagRegex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);
		while (m.find())
		{
			String t = m.group();
			// Removes every occurrence of this tag, and the matcher keeps scanning the original
			// text.
			text = text.replace(t, "");
		}
		return text;
	}
	/**
	 * Spans the first known tag at or after startIndex, then recurses from that tag's end and
	 * stops its own loop. Each level starts a new matcher from position 0 and skips earlier
	 * matches. For "[a]x[b]", the first call spans 0–3 and recurses at 3, which spans 4–7. Since 7
	 * is the text's length, it stops. Recursion depth equals the number of spans set.
	 */
	private void applySpans(Context context, SpannableString spanText, Pattern p, int startIndex, int width, int height, boolean useImageSpan) throws Exception {
		Matcher m = p.matcher(spanText);
		while (m.find()) {
			String t = m.group();
			if (m.start() < startIndex) continue;
			String emojiFile = emojiFileByCode.get(t);
			if (TextUtils.isEmpty(emojiFile)) continue;
			if (limitEnabled){
				// With the limit on, spanning stops once the count reaches the maximum, which is
				// 10 by default.
				if (emojiCount >= getMaxEmojiCount()){
					break;
				}
			}
			// Resolves the drawable by file name in this package, where 0 means no such drawable.
			int fileResource = context.getResources().getIdentifier(emojiFile, "drawable", context.getPackageName());
			if (fileResource == 0) continue;
			Bitmap bitmap = loadBitmap(context, fileResource, width, height);
			// CustomImageSpan sizes the image from the paint's line spacing, while ImageSpan uses
			// the bitmap's own size.
			ImageSpan span = useImageSpan?new ImageSpan(context, bitmap):new CustomImageSpan(context,bitmap);
			int end = m.start() + t.length();
			spanText.setSpan(span, m.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			emojiCount++;
			if (end < spanText.length()) //还有文字
			{
				applySpans(context, spanText, p, end, width, height, useImageSpan);
			}
			break;
		}
	}

	/**
	 * 是否限制表情数量
	 * @param limitEnabled
	 */
	public void setLimitEnabled(boolean limitEnabled) {
		this.limitEnabled = limitEnabled;
	}

	public void setMaxEmojiCount(int max){
		this.maxEmojiCount = max;
	}

	/**
	 * Spans every known tag in one pass with a width-by-width bitmap. It ignores the emoji limit
	 * and the running count.
	 */
	public void applyEmojiSpansToBuilder(Context context, SpannableStringBuilder buffer, int width) {
		Matcher m = Pattern.compile(emojiTagRegex, Pattern.CASE_INSENSITIVE).matcher(buffer);
		while (m.find()) {
			String t = m.group();
			String emojiFile = emojiFileByCode.get(t);
			if (TextUtils.isEmpty(emojiFile)) continue;
			int fileResource = context.getResources().getIdentifier(emojiFile, "drawable", context.getPackageName());
			if (fileResource == 0) continue;
			Bitmap b = loadBitmap(context, fileResource, width, width);
			ImageSpan span = new CustomImageSpan(context, b);
			buffer.setSpan(span, m.start(), m.start() + t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
