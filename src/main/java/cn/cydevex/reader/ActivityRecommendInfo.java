/*
 * Shows one recommendation list, found by the id in the Intent through the shared Reader's
 * recommend manager, with a header for title and description, its books in a list, and a footer
 * button. onCreate runs loadRecommend, bindViews, initViews and bindListeners in that order,
 * because each step uses fields set by the one before; if no list is found the activity finishes
 * at once. Editable lists let the user add books through ActivityRecommendSelectBook (request code
 * 13) and act on an entry through the managed dialogs 13 and 14. Read-only lists get a favourite
 * toggle and a retry footer. The list reports back through RecommendListener callbacks, and
 * pending changes are submitted after the picker returns and again, without a progress message, in
 * onDestroy.
 */
package cn.cydevex.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.reader.data.RecommendBook;
import cn.cydevex.reader.data.RecommendListener;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.ui.widget.ImageViewWithCheck;
import cn.cydevex.ui.widget.CheckChangeListener;

import java.util.ArrayList;

public class ActivityRecommendInfo extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RecommendListener, CheckChangeListener
{
	private cn.cydevex.ui.widget.LoadingDialog loadingDialog;
	private ListFooterView footerView;
	
	/**
	 * Index into the book list, not the ListView position: onItemLongClick stores the position
	 * minus one for the header, and onPrepareDialog reads the book at this index for dialog 14.
	 */
	int selectedPosition;
	private View editDialogView;
	EditText editInput;
	Dialog editDialog;
	
	/**
	 * The open_select extra is put only when true, because loadRecommend checks that the key
	 * exists, not its value.
	 */
	public static final void start(Context context, int recommendListId, boolean openSelect)
	{
		Intent intent = new Intent(context, ActivityRecommendInfo.class);
		intent.putExtra("recommend_lis_id", recommendListId);
		if(openSelect)
			intent.putExtra("open_select", true);
		context.startActivity(intent);
	}
	
	/**
	 * Returns false when the id is missing (default -1) or unknown to the manager, and onCreate
	 * then finishes. With open_select the picker starts straight away under request code 13, so
	 * its result reaches onActivityResult just like a manual add.
	 */
	private boolean loadRecommend()
	{
		Intent intent = getIntent();
		recommendList = Reader.getInstance().getRecommendManager().getRecommendList(intent.getIntExtra("recommend_lis_id", -1));
		if(null == recommendList)
			return false;
		
		if(intent.hasExtra("open_select"))
			ActivityRecommendSelectBook.start(this, recommendList.getId(), 13);
		return true;
	}
	
	private ListView listView;
	private void bindViews()
	{
		listView = (ListView) findViewById(R.id.recommends_listview);
	}
	
	cn.cydevex.reader.data.RecommendList recommendList;
	/**
	 * Does nothing when the list has no changes. onDestroy passes false so that no progress dialog
	 * is shown; the outcome arrives later through onSubmitResult.
	 */
	final void submit(boolean needMsg)
	{
		if(recommendList.hasChanges())
		{
			if(needMsg)
				loadingDialog.show("提交中");
			recommendList.submit();
		}
	}
	
	private RecommendInfoAdapter adapter;
	private void initViews()
	{
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Header and footer are added before setAdapter, which older ListView versions require;
		// the header takes position 0, so the item handlers subtract one.
		final View headView = layoutInflater.inflate(R.layout.item_recommend_head, null, false);
		listView.addHeaderView(headView);
		
		footerView = new ListFooterView(this, listView);
		listView.addFooterView(footerView);
		// Editable lists show the add panel and label the footer "add books" (添加书籍). Read-only
		// lists show the favourite toggle, set from isFavorite, and the footer becomes a retry
		// button.
		if(recommendList.isEditable())
		{
			findViewById(R.id.add_panel).setVisibility(View.VISIBLE);
			footerView.setBnText("添加书籍");
		}
		else
		{
			findViewById(R.id.submit_bn).setVisibility(View.VISIBLE);
			footerView.setBnText("重试");
			// The footer button stays hidden here until a load or a submit fails (hideLoading,
			// onSubmitResult).
			footerView.hideButton();
			
			((ImageViewWithCheck)findViewById(R.id.submit_bn)).setChecked(recommendList.isFavorite());
		}
		// One click target serves both modes; onClick decides from isEditable whether it opens the
		// picker or reloads.
		footerView.findViewById(R.id.bn_text_footer_default).setOnClickListener(this);
		
		adapter = new RecommendInfoAdapter(this);
		listView.setAdapter(adapter);
		
		final TextView titleText = (TextView) headView.findViewById(R.id.title_text);
		titleText.setText(recommendList.getTitle());
		final TextView infoText = (TextView) headView.findViewById(R.id.recommend_info_text);
		infoText.setText(recommendList.getDescription());
	}
	
	private void bindListeners()
	{
		findViewById(R.id.bn_back).setOnClickListener(this);
		((ImageViewWithCheck)findViewById(R.id.submit_bn)).setOnCheckedChangeListener(this);

		// Registered for load and submit callbacks until onDestroy removes it. Long click and
		// bn_text are wired only for editable lists, so read-only lists cannot reach the entry
		// dialogs.
		recommendList.addListener(this);

		listView.setOnItemClickListener(this);
		if(recommendList.isEditable())
		{
			listView.setOnItemLongClickListener(this);
			findViewById(R.id.bn_text).setOnClickListener(this);
		}
	}
	
	/**
	 * Needs editInput, which exists only after dialog 14 has been created.
	 */
	final void hideKeyboard()
	{
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(editInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void refreshAdapter()
	{
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFavoriteChecked(ImageViewWithCheck imageView, boolean isChecked)
	{
		// Adds or removes this list's id in the manager's favourites collection as the toggle
		// changes.
		if(isChecked)
			Reader.getInstance().getRecommendManager().getFavorites().add(recommendList.getId());
		else
			Reader.getInstance().getRecommendManager().getFavorites().remove(recommendList.getId());
	}

	/**
	 * Called when a load finishes. Only for read-only lists does the outcome change the footer: a
	 * success hides retry and a failure shows it.
	 */
	@Override
	public void hideLoading(boolean isSuccess)
	{
		loadingDialog.dismiss();
		if(!recommendList.isEditable())
		{
			if(isSuccess)
				footerView.hideButton();
			else
				footerView.showButton();
		}
	}

	/**
	 * On success the list is redrawn and the footer hidden; on failure the footer button
	 * reappears, which on a read-only list means retry.
	 */
	@Override
	public void onSubmitResult(boolean isSubmitSuccess)
	{
		loadingDialog.dismiss();
		if(isSubmitSuccess)
		{
			adapter.notifyDataSetChanged();
			footerView.hideButton();
		}
		else
		{
			footerView.showButton();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result for request 13, cancelled or not, triggers a submit with a progress message;
		// submit skips the work when nothing changed.
		if(requestCode == 13)
			submit(true);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bn_back:
			finish();
			break;
		case R.id.bn_text:
			ActivityRecommendSelectBook.start(this, recommendList.getId(), 13);
			break;
		// Editable lists open the picker here; read-only lists show a cancelable "loading" dialog
		// and reload the list.
		case R.id.bn_text_footer_default:
			if(recommendList.isEditable())
				ActivityRecommendSelectBook.start(this, recommendList.getId(), 13);
			else
			{
				loadingDialog.showCancelable("加载中", new LoadRecommendListener(this));
				recommendList.load();
			}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_recommend_info);

		loadingDialog = new cn.cydevex.ui.widget.LoadingDialog(this);
		// Finishing before the views are bound is needed, since every later step dereferences
		// recommendList.
		if(!loadRecommend())
		{
			finish();
			return;
		}
		bindViews();
		initViews();
		bindListeners();
		// The first load runs only when the list reports that it needs one.
		if(recommendList.needLoad())
		{
			loadingDialog.showCancelable("加载中", new LoadRecommendFailListener(this));
			recommendList.load();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		AlertDialog.Builder builder;
		// Managed dialogs are built once per id and then reused. Id 13 is a two-item choice
		// ("remove from list", "edit recommendation text") with nothing preselected (-1). Id 14
		// keeps its view, input and dialog in fields so that onPrepareDialog and hideKeyboard can
		// reach them.
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		
		switch (id)
		{
		case 13:
			builder = new AlertDialog.Builder(contextThemeWrapper);
			ArrayList<String> dataList = new ArrayList<String>();
			dataList.add("移出书单");
			dataList.add("修改推荐语");
			builder.setSingleChoiceItems(new ArrayAdapter<String>(contextThemeWrapper, android.R.layout.simple_list_item_1, dataList), -1, new RecommendChoiceListener(this));
			dialog = builder.create();
			break;
		case 14:
			builder = new AlertDialog.Builder(contextThemeWrapper);
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			editDialogView = layoutInflater.inflate(R.layout.dialog_edit_recommend, null, false);
			editInput = (EditText)editDialogView.findViewById(R.id.input);
			EditDialogListener editDialogListener = new EditDialogListener(this);
			editDialogView.findViewById(R.id.bn_submit).setOnClickListener(editDialogListener);
			editDialogView.findViewById(R.id.bn_cancel).setOnClickListener(editDialogListener);
			builder.setView(editDialogView);
			dialog = editDialog = builder.create();
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onDestroy()
	{
		// recommendList is null when onCreate finished early; adapter and listener were then never
		// set up, so only the loading dialog is released.
		if(null != recommendList)
		{
			submit(false);
			adapter.release();
			recommendList.removeListener(this);
		}
		loadingDialog.release();

		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Position 0 is the list header.
		if(position < 1)
			return;
		ActivityBookInfo.start(this, (RecommendBook)view.getTag());
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		// Position 0 is the list header.
		if(position < 1)
			return false;
		selectedPosition = position - 1;
		showDialog(13);
		return true;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// Runs before every showing of dialog 14, so the reused view always shows the title and
		// current text of the book at selectedPosition.
		switch (id)
		{
		case 14:
			RecommendBook recommendBook = recommendList.getBook(selectedPosition);
			TextView titleText = (TextView) editDialogView.findViewById(R.id.title_text);
			titleText.setText(recommendBook.getTitle());
			editInput.setText(recommendBook.getRecommendText());
			break;

		default:
			super.onPrepareDialog(id, dialog);
		}
	}
}
