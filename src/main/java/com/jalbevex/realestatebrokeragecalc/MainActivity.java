/*
 * Gates startup behind a terms-of-use dialog, then builds the main screen around a custom render
 * surface, and handles permissions, ads, the side panel, back-button exit, the soft keyboard and
 * outgoing intents. onCreate checks for an "agreed.dat" marker under the shared AppState storage
 * path and goes to showMainScreen if it is found, or to showAgreementDialog if not. Accepting the
 * terms with no permission list writes the marker and shows the main screen. Accepting with a list
 * goes through requestStoragePermission, and the system's answer for request code 1 reaches
 * onRequestPermissionsResult, which then calls showMainScreen. The lifecycle callbacks pause and
 * resume the banner and the render thread once they exist.
 */
package com.jalbevex.realestatebrokeragecalc;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.storage.StorageReference;

public class MainActivity extends Activity
{
	/**
	 * Shared AppState singleton, assigned in onCreate. It carries context, storagePath,
	 * deviceName, hidePhoneNumber and config between this activity and the rest of the app.
	 */
	AppState app;
	/**
	 * When true, showMainScreen skips the device-model lookup. showOverlay passes the inverse of
	 * this flag to AdManager.
	 */
	public boolean skipDeviceCheck = true;
	/**
	 * Copied into AppState in showMainScreen just before the render surface is constructed.
	 */
	public boolean hidePhoneNumber = true;
	public boolean isGooglePlayBuild = true;
	
	/**
	 * Set to this in onCreate and used as the context for dialogs and inside the anonymous
	 * callbacks.
	 */
	MainActivity activity;
	public RelativeLayout mainLayout;
	RenderSurfaceView drawView;
	AdManager adManager;
	/**
	 * Fetched lazily on the first keyboard call and cached for later calls.
	 */
	InputMethodManager inputManager;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			// AppState is linked to this activity and its storage path is set up before the
			// agreement check, because that check builds its file path from app.storagePath.
			app = AppState.getInstance();
			app.context = this;
			activity = this;
			app.initStoragePath();
			// The terms dialog is shown until the user has agreed once
			if (CalcUtil.fileExists(app.storagePath + "agreed.dat"))
				showMainScreen();
			else
				showAgreementDialog(null, null);
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	void showMainScreen()
	{
		try
		{
			// Replaces the whole content view. Each call inflates a fresh layout and adds a new
			// RenderSurfaceView to it, so a repeated call through reloadMainScreen or a permission
			// result rebuilds the screen rather than reusing the old surface.
			setContentView(R.layout.activity_main);
			mainLayout = findViewById(R.id.mainlayout);
			if (!skipDeviceCheck)
			{
				// A null device name is replaced with "NullDevice", so app.deviceName is non-null
				// after this block whenever the block runs.
				app.deviceName = CalcUtil.deviceName();
				if (app.deviceName != null)
				{
					// Disabled on these device models
					if (app.deviceName.equals("Samsung SM-G935S") || (app.deviceName.equals("Samsung SM-N950N")) || (app.deviceName.equals("Samsung SM-G950N")))
						CalcUtil.bitmapFlag = false;
				}
				else
					app.deviceName = "NullDevice";
			}
			// Copies hidePhoneNumber into the helper before the surface is built, so the surface can
			// read it while it initialises.
			app.hidePhoneNumber = hidePhoneNumber;
			drawView = new RenderSurfaceView(this, this);
			mainLayout.addView(drawView);
			// The buttons are initialised only after the surface has been attached to mainLayout.
			drawView.initButtons();
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	
	public void showOverlay()
	{
		try
		{
			// The third argument is !skipDeviceCheck, which is false with the default field value.
			// The banner is created first, then the interstitial is loaded.
			adManager = new AdManager(this, mainLayout, !skipDeviceCheck);
			adManager.createBanner(0f);
			adManager.loadInterstitial();
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	public void reloadMainScreen()
	{
		try
		{
			showMainScreen();
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		try
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0)
			{
		    	for (int i=0; i<grantResults.length; i++)
		    	{
					if (grantResults[i] == PackageManager.PERMISSION_DENIED)
					{
						boolean showRationale = shouldShowRequestPermissionRationale(permissions[i]);
						if (!showRationale)
						{
							if (requestCode == 3)
							{
								AlertDialogHelper alert = new AlertDialogHelper(activity);
								alert.task = new ActionTask();
								alert.task.dismissCallback = new ActionTask.DismissCallback() {
									@Override
									public void onEvent() {
										try
										{
											Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + activity.getPackageName()));
											activity.startActivity(intent);
										}
										catch(Exception ex){ ex.printStackTrace(); }
									}
								};
								alert.showDialog(true, 0, "권한 설정", "이 기능을 사용하려면 \"저장\" 권한이 필요합니다.\n다음에 나오는 앱 설정 화면에서 \"권한\"으로 들어간 후 \"저장\" 권한을 허용해 주세요.\n(You need the \"storage\" permission to use this feature.\nIn the app settings screen that follows, go to \"Permissions\" and allow \"storage\" permission.)", "다음(next)", "취소(cancel)");
							}
						}
						break;
					}
		    	}
		    	// Request code 1 is the one used by requestStoragePermission. The main screen is
		    	// shown here whether the permission was granted or denied, but only on API 23+
		    	// with a non-empty result array.
		    	if (requestCode == 1)
		    		showMainScreen();
			}
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	
	public boolean hasPermission(@NonNull String permission)
	{
		try
		{
			// Below API 23 permissions are granted at install time, so true is returned. False
			// comes back only when the check throws.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			else
				return true;
		}
		catch(Exception ex){ ex.printStackTrace(); }
		return false;
	}
	public void requestPermission(String permission, final int requestCode, String infoMsg)
	{
		try
		{
			// A null or empty permission name returns without doing anything. Below API 23 nothing
			// happens either.
			if (CalcUtil.isNullOrEmpty(permission))
				return;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				// The explanatory dialog comes before the request only when the system reports
				// that a rationale should be shown; otherwise the permission is requested at once.
				boolean showRationale = shouldShowRequestPermissionRationale(permission);
				if (showRationale)
				{
					// With no infoMsg the built-in bilingual text is used. Otherwise the caller's
					// text is followed by a blank line and the same instruction.
					String msg = infoMsg == null ? "이 기능을 사용하려면 권한이 필요합니다.\n다음에 나오는 권한 메시지 박스에서 허용 여부를 선택해 주세요.\n(Permissions are required to use this feature.\nPlease select whether to allow or not in the next permission message box.)" : infoMsg + "\n\n* 다음에 나오는 권한 메시지 박스에서 허용 여부를 선택해 주세요.\n(Permissions are required to use this feature.\nPlease select whether to allow or not in the next permission message box.)";
					AlertDialogHelper alert = new AlertDialogHelper(activity);
					alert.task = new ActionTask();
					alert.task.args = new CalcUtil.ArgBundle<>();
					// The permission and request code travel through ArgBundle slots 0 and 1, and
					// the confirm callback reads them back from there.
					alert.task.args.setAt(0, permission);
					alert.task.args.setAt(1, requestCode);
					alert.task.argCallback = new ActionTask.ArgCallback() {
						@Override
						public void onEvent(CalcUtil.ArgBundle<Object> args) {
							try
							{
								String[] permissions = { (String)args.get(0) };
								// Unboxes the Integer stored in slot 1.
								int _requestCode = (int)args.get(1);
								requestPermissions(permissions, _requestCode);
							}
							catch(Exception ex){ ex.printStackTrace(); }
						}
					};
					alert.showDialog(true, 0, "권한 설정", msg, "다음(next)", "취소(cancel)");
				}
				else
					requestPermissions(new String[] { permission }, requestCode);
			}
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	public void openAppSettings()
	{
		try
		{
			// A "package:" URI for this app's own package targets the system app-details settings
			// screen.
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + activity.getPackageName()));
			activity.startActivity(intent);
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single menu item with id 1. onOptionsItemSelected ends the process for that id
		// and returns true for every item.
		menu.add(Menu.NONE, 1, Menu.NONE, "Quit");
        return true;
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1)
			System.exit(0);
        return true;
    }
	
	@Override
	protected void onPause() {
		try
		{
			// Both members are null-checked because drawView exists only after the main screen is
			// built and adManager only after showOverlay. The render thread is stopped here and
			// restarted in onResume.
			super.onPause();
			if (adManager != null)
				adManager.pauseBanner();
			if (drawView != null)
				drawView.stopThread();
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	@Override
	protected void onPostResume() {
		super.onPostResume();
	}
	@Override
	protected void onResume() {
		try
		{
			super.onResume();
			if (adManager != null)
				adManager.resumeBanner();
			if (drawView != null)
				drawView.startThread();
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onDestroy()
	{
		try
		{
			// Destroys the banner once the activity is going away, if an AdManager was ever
			// created.
			super.onDestroy();
			if (adManager != null)
				adManager.destroyBanner();
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	
	public void openUrl(String url)
	{
		try
		{
			// Any parse failure, or a URL with no handling activity, is caught and only printed.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	
	public void showExitDialog() {
		try
		{
			AlertDialogHelper alert = new AlertDialogHelper(this);
			alert.task = new ActionTask();
			// The task's dismissCallback runs exitApp, so completing this dialog through that
			// callback ends the process.
			alert.task.dismissCallback = new ActionTask.DismissCallback() {
				@Override
				public void onEvent() {
					exitApp();
				}
			};
			alert.showDialog(true, 0, "앱종료 메뉴", "앱을 종료하시겠습니까?", "앱종료", "[ 취 소 ]");
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			// Only results whose code matches config.requestCreateCode are forwarded, and only
			// with RESULT_OK and non-null data. All other results are ignored.
			if (app.config != null && app.config.requestCreateCode == requestCode)
			{
				if (resultCode == Activity.RESULT_OK && data != null)
					app.config.onCreateDocumentResult(data);
			}
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	
	
	/**
	 * Null until showSidePanel first runs. handleBack branches on whether it exists and whether it
	 * is showing.
	 */
	private NativeAdDialog sidePanel;
	void loadSidePanelAd()
	{
		try
		{
			if (sidePanel != null)
				sidePanel.loadAd();
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	/**
	 * Builds the panel only once. A later call does nothing because sidePanel is no longer null.
	 * The exit listener ends the app and the cancel listener loads a fresh ad.
	 */
	public void showSidePanel()
	{
		try
		{
			// The panel is created once and then reused. loadSidePanelAd is called right after
			// creation so the panel starts in its loaded, hidden state.
			if (sidePanel == null)
			{
				sidePanel = new NativeAdDialog(this, mainLayout);
				sidePanel.onExitListener = new CalcUtil.ClickBinding();
				sidePanel.onExitListener.listener = new CalcUtil.TouchListener() {
					@Override
					public void onTouchEvent(CalcUtil.ArgBundle<Object> args) {
						try
						{
							exitApp();
						}
						catch(Exception ex){ ex.printStackTrace(); }
					}
				};
				sidePanel.onCancelListener = new CalcUtil.ClickBinding();
				sidePanel.onCancelListener.listener = new CalcUtil.TouchListener() {
					@Override
					public void onTouchEvent(CalcUtil.ArgBundle<Object> args) {
						try
						{
							if (sidePanel != null)
								sidePanel.loadAd();
						}
						catch(Exception ex){ ex.printStackTrace(); }
					}
				};
				loadSidePanelAd();
			}
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	
	void handleBackWithPanel() throws Exception {
		// When show(false) returns false, the exit dialog appears instead. When the panel is null,
		// nothing happens here.
		if (sidePanel != null && !sidePanel.show(false))
			showExitDialog();
	}
	/**
	 * With no panel, back opens the exit dialog. If the panel is showing, its ad views are removed
	 * and then the exit dialog opens. If the panel exists but is hidden, the decision goes to
	 * handleBackWithPanel.
	 */
	void handleBack() throws Exception {
		if (sidePanel != null)
		{
			if (sidePanel.isShowing)
			{
				sidePanel.removeAdViews();
				showExitDialog();
			}
			else
				handleBackWithPanel();
		}
		else
			showExitDialog();
	}
	@Override
	public void onBackPressed()
	{
		try
		{
			handleBack();
		}
		catch(Exception ex)
		{
			// Any failure while handling back still falls through to the exit dialog.
			ex.printStackTrace();
			showExitDialog();
		}
	}
	public void exitApp()
	{
		try
		{
			// Dialogs on the surface are cleared and the reference is dropped before finish.
			// System.exit then ends the whole process, not just this activity.
			if (drawView != null)
			{
				drawView.clearDialogs();
				drawView = null;
			}
			finish();
			System.exit(0);
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	
	void toggleKeyboard()
	{
		try
		{
			if (inputManager == null)
				inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager != null)
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	void toggleKeyboard(EditText editText)
	{
		if (editText == null)
			return;
		// Focus moves to the field first, so the toggled keyboard is directed at it. A null field
		// is ignored.
		editText.requestFocus();
		toggleKeyboard();
	}
	void showKeyboard(EditText editText)
	{
		if (editText == null)
			return;
		try
		{
			if (inputManager == null)
				inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The field takes focus before showSoftInput, since the request is made for that view.
			editText.requestFocus();
			if (inputManager != null)
				inputManager.showSoftInput(editText, 0);
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	void hideKeyboard(EditText editText)
	{
		if (editText == null)
			return;
		try
		{
			if (inputManager == null)
				inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager != null)
				inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	
	
	public void webSearch(String searchString)
	{
		// This local AppState shadows the field, and its context is used both for the network
		// check and for the failure dialog.
		AppState app = AppState.getInstance();
		try
		{
			if (CalcUtil.isNetworkAvailable(app.context))
			{
				Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
				// ACTION_WEB_SEARCH carries the text in SearchManager.QUERY. If no installed
				// activity handles it, the ActivityNotFoundException branch shows a "not
				// supported" message instead of only printing the stack trace.
				intent.putExtra(SearchManager.QUERY, searchString);
				startActivity(intent);
			}
			else
			{
				AlertDialogHelper alert = new AlertDialogHelper(app.context);
				alert.showDialogSingle("실패(fail)", "인터넷에 연결되어 있지 않습니다.\n인터넷을 연결하고 다시 시도해 주세요.\n(Not connected to the Internet.\nPlease connect to the internet and try again.)", "닫기(close)");
			}
		}
		catch(ActivityNotFoundException ex){ app.showMessage("취소: 현재 사용하시는 기기에서 지원하지 않는 기능입니다\n(Cancel: This feature is not supported by your device)"); }
		catch(Exception ex){ ex.printStackTrace(); }
	}
	
	
	
	/**
	 * Shows a bilingual notice about the optional storage permission before the system prompt. On
	 * confirm it drops null entries from the array and requests the rest with code 1. Below API 23
	 * the confirm callback does nothing.
	 */
	void requestStoragePermission(String[] permissions)
	{
		try
		{
			AlertDialogHelper alert = new AlertDialogHelper(activity);
			alert.task = new ActionTask();
			alert.task.args = new CalcUtil.ArgBundle<>();
			alert.task.args.add(permissions);
			alert.task.argCallback = new ActionTask.ArgCallback() {
				@Override
				public void onEvent(CalcUtil.ArgBundle<Object> args) {
					try
					{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						{
							String[] permissions = (String[])args.get(0);
							permissions = CalcUtil.filterNonNull(permissions);
							requestPermissions(permissions, 1);
						}
					}
					catch(Exception ex){ ex.printStackTrace(); }
				}
			};
			alert.showDialog(true, 0, "접근 권한 고지서\n(Access Permission Notice)", "[선택적 접근 권한]\n항목 : 저장 권한\n이유 : 사용자 옵션 설정값을 저장하는 용도\n사운드 ON/OFF 상태 및 앱 상태 값 등을 저장합니다.\n저장 권한이 없으면 앱 사용에 약간의 불편함이 따를 수 있습니다.\n다음에 나오는 저장 권한의 허용 여부를 선택해 주세요.\n\n[Optional access permission]\nItem: Storage permission\nReason: for saving user option settings\nSaves the sound ON / OFF status and app status values, etc.\nWithout storage permission, you may experience some inconvenience in using the app.\nSelect whether to allow the following storage permission.", "다음(next)");
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	/**
	 * Tries to fetch agreement text from the "appta.tag" object under the Firebase Storage root. A
	 * load failure, a null buffer, or no network all fall back to showAgreementDialog with a null
	 * body, which selects the built-in text.
	 */
	void loadAgreement(String[] permissions)
	{
		try
		{
			if (CalcUtil.isNetworkAvailable(activity))
			{
				StorageLoader.Loader loader = new StorageLoader.Loader();
				StorageReference fileRef = loader.getRootReference().child("appta.tag");
				loader.failureCallback = new CalcUtil.ResultCallback() {
					@Override
					public void onResult(CalcUtil.ArgBundle<Object> args) {
						showAgreementDialog(null, permissions);
					}
				};
				loader.successCallback = new CalcUtil.ResultCallback() {
					@Override
					public void onResult(CalcUtil.ArgBundle<Object> args) {
						try
						{
							byte[] buf = (byte[])args.get(0);
							if (buf == null)
								showAgreementDialog(null, permissions);
							else
							{
								// The downloaded bytes are decoded as UTF-8 and used as the dialog
								// body. An empty result still falls back to the built-in text
								// inside showAgreementDialog.
								String article = CalcUtil.utf8BytesToString(buf);
								showAgreementDialog(article, permissions);
							}
						}
						catch(Exception ex){ ex.printStackTrace(); }
					}
				};
				loader.load(fileRef, false);
			}
			else
				showAgreementDialog(null, permissions);
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	void showAgreementDialog(String messageBody, String[] permissions)
	{
		try
		{
			// A null or empty body selects the built-in text from getAgreementText.
			String msg = CalcUtil.isNullOrEmpty(messageBody) ? getAgreementText() : messageBody;
			AlertDialogHelper alert = new AlertDialogHelper(activity);
			alert.task = new ActionTask();
			alert.task.args = new CalcUtil.ArgBundle<>();
			alert.task.args.add(permissions);
			alert.task.argCallback = new ActionTask.ArgCallback() {
				@Override
				public void onEvent(CalcUtil.ArgBundle<Object> args) {
					try
					{
						// onCreate passes null permissions, which takes the branch that records
						// agreement. A non-null array goes on to the storage-permission notice,
						// and that path does not write the marker here.
						String[] perms = args != null ? (String[])args.get(0) : null;
						if (perms != null)
							requestStoragePermission(perms);
						else
						{
							AppState app = AppState.getInstance();
							// Writes byte 1 at offset 0 of agreed.dat before showing the main
							// screen. The next onCreate then finds the file and skips this dialog.
							CalcUtil.writeByteAtOffset((byte)1, app.storagePath, "agreed.dat", 0);
							showMainScreen();
						}
					}
					catch(Exception ex){ ex.printStackTrace(); }
				}
			};
			// cancelTask's dismiss callback calls exitApp, so the app does not continue without
			// agreement taken through this dialog.
			alert.cancelTask = new ActionTask();
			alert.cancelTask.dismissCallback = new ActionTask.DismissCallback() {
				@Override
				public void onEvent() {
					exitApp();
				}
			};
			alert.showDialog(true, 0, "이용약관", msg, "( 동 의 )", "앱종료");
		}
		catch(Exception ex){ ex.printStackTrace(); }
	}
	/**
	 * Fixed Korean terms of use, shown whenever no non-empty body is supplied to
	 * showAgreementDialog.
	 */
	String getAgreementText()
	{
		return "제1장 총칙\n" +
				"\n" +
				"제1조 (목적) 이 약관은 acmeapps(이하 “회사”라 합니다)가 모바일 기기를 통해 제공하는 서비스 및 이에 부수하는 네트워크, 웹사이트, 기타 서비스(이하 “서비스”라 합니다)의 이용에 대한 회사와 서비스 이용자의 권리ㆍ의무 및 책임사항, 기타 필요한 사항을 규정함을 목적으로 합니다.\n" +
				"\n" +
				"제2조 (용어의 정의) ① 이 약관에서 사용하는 용어의 정의는 다음과 같습니다.\n" +
				" 1. “회사”라 함은 모바일 기기를 통하여 서비스를 제공하는 사업자를 의미합니다.\n" +
				" 2. “회원”이란 이 약관에 따라 이용계약을 체결하고, 회사가 제공하는 서비스를 이용하는 자를 의미합니다.\n" +
				" 3. “임시회원”이란 일부 정보만 제공하고 회사가 제공하는 서비스의 일부만 이용하는 자를 의미합니다.\n" +
				" 4. “모바일 기기”란 콘텐츠를 다운로드 받거나 설치하여 사용할 수 있는 기기로서, 휴대폰, 스마트폰, 휴대정보단말기(PDA), 태블릿 등을 의미합니다. \n" +
				" 5. “콘텐츠”란 모바일 기기로 이용할 수 있도록 회사가 서비스 제공과 관련하여 디지털 방식으로 제작한 유료 또는 무료의 내용물 일체(게임 및 네트워크 서비스, 애플리케이션, 게임 머니, 게임 아이템 등)를 의미합니다. \n" +
				" 6. “오픈마켓”이란 모바일 기기에서 게임 콘텐츠를 설치하고 결제할 수 있도록 구축된 전자상거래 환경을 의미합니다.\n" +
				" 7.  “애플리케이션”이란 회사가 제공하는 서비스를 이용하기 위하여 모바일 기기를 통해 다운로드 받거나 설치하여 사용하는 프로그램 일체를 의미합니다.\n" +
				"② 이 약관에서 사용하는 용어의 정의는 본 조 제1항에서 정하는 것을 제외하고는 관계법령 및 서비스별 정책에서 정하는 바에 의하며, 이에 정하지 아니한 것은 일반적인 상 관례에 따릅니다.\n" +
				"\n" +
				"\n" +
				"제3조 (약관의 효력 및 변경) ① 회사는 이 약관의 내용을 회원이 알 수 있도록 서비스 내 또는 그 연결화면에 게시합니다.\n" +
				"② 회사가 약관을 개정할 경우에는 적용일자 및 개정내용, 개정사유 등을 명시하여 최소한 그 적용일 7일 이전부터 서비스 내 또는 그 연결화면에 게시하여 회원에게 공지합니다. 다만, 변경된 내용이 회원에게 불리하거나 중대한 사항의 변경인 경우에는 그 적용일 30일 이전까지 본문과 같은 방법으로 공지합니다. 이 경우 개정 전 내용과 개정 후 내용을 명확하게 비교하여 회원이 알기 쉽도록 표시합니다.\n" +
				"③ 회사가 약관을 개정할 경우 개정약관 공지 후 개정약관의 적용에 대한 회원의 동의 여부를 확인합니다. 회사는 제2항의 공지 또는 통지를 할 경우 회원이 개정약관에 대해 동의 또는 거부의 의사표시를 하지 않으면 동의한 것으로 볼 수 있다는 내용도 함께 공지 또는 통지를 하며, 회원이 이 약관 시행일까지 거부의 의사표시를 하지 않는다면 개정약관에 동의한 것으로 볼 수 있습니다. 회원이 개정약관에 대해 동의하지 않는 경우 회사 또는 회원은 서비스 이용계약을 해지할 수 있습니다. \n" +
				"④ 회사는 회원이 회사와 이 약관의 내용에 관하여 질의 및 응답을 할 수 있도록 조치를 취합니다.\n" +
				"⑤ 회사는 「전자상거래 등에서의 소비자보호에 관한 법률」, 「약관의 규제에 관한 법률」, 「게임산업진흥에 관한 법률」, 「정보통신망이용촉진 및 정보보호 등에 관한 법률」, 「콘텐츠산업진흥법」 등 관련 법령에 위배하지 않는 범위에서 이 약관을 개정할 수 있습니다.\n" +
				" \n" +
				"제4조 (약관 외 준칙) 이 약관에서 정하지 아니한 사항과 이 약관의 해석에 관하여는 「전자상거래 등에서의 소비자보호에 관한 법률」,「약관의 규제에 관한 법률」,「게임산업진흥에 관한 법률」,「정보통신망이용촉진 및 정보보호 등에 관한 법률」,「콘텐츠산업진흥법」 등 관련 법령 또는 상 관례에 따릅니다.\n" +
				"\n" +
				"제5조 (운영정책) ① 약관을 적용하기 위하여 필요한 사항과 약관에서 구체적 범위를 정하여 위임한 사항을 서비스 운영정책(이하 “운영정책”이라 합니다)으로 정할 수 있습니다. \n" +
				"② 회사는 운영정책의 내용을 회원이 알 수 있도록 서비스 내 또는 그 연결화면에 게시합니다. \n" +
				"\n" +
				"제2장 이용계약 당사자의 의무\n" +
				"\n" +
				"제6조 (회사의 의무) ① 회사는 관련 법령, 이 약관에서 정하는 권리의 행사 및 의무의 이행을 신의에 따라 성실하게 준수합니다.\n" +
				"② 회사는 계속적이고 안정적인 서비스의 제공을 위하여 서비스 개선을 하던 중 설비에 장애가 생기거나 데이터 등이 멸실․훼손된 때에는 천재지변, 비상사태, 현재의 기술로는 해결이 불가능한 장애나 결함 등 부득이한 사유가 없는 한 지체 없이 이를 수리 또는 복구하도록 최선의 노력을 다합니다.\n" +
				"\n" +
				"제7조 (회원의 의무) ① 회원은 회사에서 제공하는 서비스의 이용과 관련하여 다음 각 호에 해당하는 행위를 해서는 안 됩니다.\n" +
				" 1. 회사의 직원이나 운영자를 가장하거나 타인의 명의를 도용하여 글을 게시하거나 메일을 발송하는 행위, 타인으로 가장하거나 타인과의 관계를 허위로 명시하는 행위\n" +
				" 2. 타인을 기망하여 이득을 취하는 행위, 회사의 서비스의 이용과 관련하여 타인에게 피해를 입히는 행위\n" +
				" 3. 회사나 타인의 지적재산권 또는 초상권을 침해하는 행위, 타인의 명예를 훼손하거나 손해를 가하는 행위\n" +
				" 4. 법령에 의하여 전송 또는 게시가 금지된 정보(컴퓨터 프로그램)나 컴퓨터 소프트웨어⋅하드웨어 또는 전기통신장비의 정상적인 작동을 방해⋅파괴할 목적으로 고안된 바이러스⋅컴퓨터 코드⋅파일⋅프로그램 등을 고의로 전송⋅게시⋅유포 또는 사용하는 행위\n" +
				" 5. 회사로부터 특별한 권리를 부여 받지 않고 애플리케이션을 변경하거나, 애플리케이션에 다른 프로그램을 추가⋅삽입하거나, 서버를 해킹⋅역설계하거나, 소스 코드나 애플리케이션 데이터를 유출⋅변경하거나, 별도의 서버를 구축하거나, 웹사이트의 일부분을 임의로 변경⋅도용하여 회사를 사칭하는 행위\n" +
				" 6. 그 밖에 관련 법령에 위반되거나 선량한 풍속 기타 사회통념에 반하는 행위 \n" +
				"\n" +
				"\n" +
				"제3장 서비스 이용 및 이용제한\n" +
				"\n" +
				"제8조 (서비스의 제공) \n" +
				"① 회사는 회원에게 서비스를 제공할 때 이 약관에 정하고 있는 서비스를 포함하여 기타 부가적인 서비스를 함께 제공할 수 있습니다.\n" +
				"\n" +
				"제9조 (서비스의 이용) \n" +
				"① 회사는 모바일 기기를 위한 전용 애플리케이션 또는 네트워크를 이용하여 서비스를 제공합니다. 회원은 애플리케이션을 다운로드 설치하여 서비스를 이용할 수 있습니다.\n" +
				"② 다운로드하여 설치한 애플리케이션 또는 네트워크를 통해 이용하는 서비스의 경우에는 모바일 기기 또는 이동통신사의 특성에 맞도록 제공됩니다. 모바일 기기의 변경․번호 변경 또는 해외 로밍의 경우에는 콘텐츠의 전부 또는 일부의 이용이 불가능할 수 있으며, 이 경우 회사는 책임을 지지 않습니다.\n" +
				"\n" +
				"제10조 (서비스의 변경 및 중단) ① 회사는 원활한 서비스 제공을 위해 운영상 또는 기술상의 필요에 따라 서비스를 변경할 수 있습니다.\n" +
				"\n" +
				"제11조 (광고의 제공) ① 회사는 서비스의 운영과 관련하여 서비스 내에 광고를 게재할 수 있습니다. \n" +
				"② 회사가 제공하는 서비스 중의 배너 또는 링크 등을 통해 타인이 제공하는 광고나 서비스에 연결될 수 있습니다. \n" +
				"③ 제2항에 따라 타인이 제공하는 광고나 서비스에 연결될 경우 해당 영역에서 제공하는 서비스는 회사의 서비스 영역이 아니므로 회사가 신뢰성, 안정성 등을 보장하지 않으며, 그로 인한 회원의 손해에 대하여도 회사는 책임을 지지 않습니다.\n" +
				"\n" +
				"제4장 이용계약의 해지\n" +
				"\n" +
				"제12조 (계약 해지 등) ① 회원은 언제든지 서비스 이용을 원하지 않는 경우 앱 삭제를 통해 이용계약을 해지할 수 있습니다. 앱 삭제로 인해 회원이 서비스 내에서 보유한 앱 이용정보는 모두 삭제되어 복구가 불가능하게 됩니다.\n" +
				"② 회사는 회원이 이 약관 및 그에 따른 운영정책, 서비스 정책에서 금지하는 행위를 하는 등 본 계약을 유지할 수 없는 중대한 사유가 있는 경우에는 상당한 기간 전에 최고하고 기간을 정하여 서비스 이용을 중지하거나 이용계약을 해지할 수 있습니다.\n" +
				"\n" +
				"제5장 면책조항 등\n" +
				"\n" +
				"제13조 (회사의 면책) ① 회사는 천재지변 또는 이에 준하는 불가항력으로 인하여 서비스를 제공할 수 없는 경우가 생길 수 있습니다.\n" +
				"② 회사는 서비스용 설비의 보수, 교체, 정기점검, 공사 등 기타 이에 준하는 사유로 발생한 손해에 대하여 책임을 지지 않습니다.\n" +
				"③ 회사는 회원의 고의 또는 과실로 인한 서비스 이용의 장애에 대하여는 책임을 지지 않습니다.\n" +
				"④ 회사는 무료로 제공되는 서비스 이용과 관련하여 회원에게 발생한 손해에 대해서는 책임을 지지 않습니다.\n" +
				"⑤ 회사는 회원이 서비스를 이용하여 기대하는 이익을 얻지 못하거나 상실한 것에 대하여 책임을 지지 않습니다.\n" +
				"⑥ 회원이 모바일 기기의 변경, 모바일 기기의 번호 변경, 운영체제(OS) 버전의 변경, 해외 로밍, 통신사 변경 등으로 인해 콘텐츠 전부나 일부의 기능을 이용할 수 없는 경우 회사는 이에 대해 책임을 지지 않습니다.\n" +
				"⑦ 회원이 회사가 제공하는 콘텐츠나 이용정보를 삭제한 경우 회사는 이에 대해 책임을 지지 않습니다.";
	}

}
