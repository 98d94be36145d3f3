package com.jalbevex.realestatebrokeragecalc;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RenderSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder surfaceHolder;
	public RenderThread renderThread;

	int screenWidth, screenHeight;

	ActivityContext context;
	AppState activityContext;

	boolean firstRun;
	ViewFactory viewFactory;
	AdPopup progressDialog;
	AdPopup loadingDialog;

	CalcUtil.ArgList<SpriteLib.Sprite> primaryItems;
	CalcUtil.ArgList<SpriteLib.Sprite> secondaryItems;

	SpriteLib.Sprite cursorSprite;
	SpriteLib.Sprite buttonSprite;
	SpriteLib.Sprite buttonGroup;
	SpriteLib.Sprite menuSprite;
	SpriteLib.Sprite backgroundSprite;
	SpriteLib.Sprite jeonseToWolseButton;
	SpriteLib.Sprite logoSprite;

	String[] infoLines;
	float customRate;
	float defaultRate = 1.5f;

	int frameCount=0;
	long lastFrameTime=0;
	long animDelayMillis = 200;

	SpriteLib.Sprite footerSprite;


// Builds the calculator's buttons and their conversion dialogs, then starts the renderer.
public void initButtons(){
	try {
		buttonSprite = new SpriteLib.Sprite(R.drawable.btn_white, calculatePercent(screenWidth, 20), calculatePercent(screenHeight, 10), 1, 1, null);
		buttonSprite.moveTo2(calculatePercent(screenWidth, 10), calculatePercent(screenHeight, 16));
		buttonSprite.initPaintScaled(6.0f, Color.BLACK);
		buttonSprite.textLines = new CalcUtil.InfoBlock("월세");
		buttonSprite.centerText();
		buttonSprite.touchHandler = new CalcUtil.OptionData();
		buttonSprite.touchHandler.listener = new CalcUtil.OptionClickListener() {
			@Override
			public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
				try {
					// The three top buttons open the ad-then-scene path only when a network is
					// available. Otherwise a message is shown and nothing else happens.
					if(CalcUtil.isNetworkAvailable(activityContext.context)){
						runAdThenScene(false,true);
					}else{
						new MessageDialog(activityContext.context).showMessage("광고 송출 실패: 인터넷 연결중이 아닙니다.\n인터넷 연결 후 다시 시도해 주세요.");
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		};

		buttonGroup.addChildDeeper(buttonSprite);
		primaryItems.add(buttonSprite);
		secondaryItems.add(buttonSprite);


		footerSprite = new SpriteLib.Sprite(R.drawable.btn_white, calculatePercent(screenWidth, 20), calculatePercent(screenHeight, 10), 1, 1, null);
		// The top buttons form one row. Each is 20% of the screen wide with 10% gaps, so their
		// left edges sit at 10%, 40% and 70% of the width.
		footerSprite.moveTo2(buttonSprite.getLeft() + buttonSprite.getWidth() + calculatePercent(screenWidth, 10), buttonSprite.getTop());
		footerSprite.initPaintScaled(6.0f, Color.BLACK);
		footerSprite.textLines = new CalcUtil.InfoBlock("전세");
		footerSprite.centerText();
		footerSprite.touchHandler = new CalcUtil.OptionData();
		footerSprite.touchHandler.listener = new CalcUtil.OptionClickListener() {
			@Override
			public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
				try {
					if(CalcUtil.isNetworkAvailable(activityContext.context)){
						runAdThenScene(false,false);
					}else{
						new MessageDialog(activityContext.context).showMessage("광고 송출 실패: 인터넷 연결중이 아닙니다.\n인터넷 연결 후 다시 시도해 주세요.");
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		};

		buttonGroup.addChildDeeper(footerSprite);
		primaryItems.add(footerSprite);
		secondaryItems.add(footerSprite);


		backgroundSprite = new SpriteLib.Sprite(R.drawable.btn_white, calculatePercent(screenWidth, 20), calculatePercent(screenHeight, 10), 1, 1, null);
		// This button is placed after the previous button with the same 10% gap, on the same top
		// edge.
		backgroundSprite.moveTo2(footerSprite.getLeft() + footerSprite.getWidth() + calculatePercent(screenWidth, 10), footerSprite.getTop());
		backgroundSprite.initPaintScaled(6.0f, Color.BLACK);
		backgroundSprite.textLines = new CalcUtil.InfoBlock("매매");
		backgroundSprite.centerText();
		backgroundSprite.touchHandler = new CalcUtil.OptionData();
		backgroundSprite.touchHandler.listener = new CalcUtil.OptionClickListener() {
			@Override
			public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
				try {
					if(CalcUtil.isNetworkAvailable(activityContext.context)){
						runAdThenScene(true,false);
					}else{
						new MessageDialog(activityContext.context).showMessage("광고 송출 실패: 인터넷 연결중이 아닙니다.\n인터넷 연결 후 다시 시도해 주세요.");
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		};

		buttonGroup.addChildDeeper(backgroundSprite);
		primaryItems.add(backgroundSprite);
		secondaryItems.add(backgroundSprite);


		jeonseToWolseButton=new SpriteLib.Sprite(R.drawable.btn_light_purple, calculatePercent(screenWidth, 30), calculatePercent(screenHeight, 7), 1, 1, null);
		// This row sits below the top buttons' frame height, inset by 1% of the screen width.
		jeonseToWolseButton.moveTo2(calculatePercent(screenWidth, 1), buttonSprite.animation.getFrameHeight()+calculatePercent(screenWidth, 1));
		jeonseToWolseButton.initPaintScaled(4.0f, Color.WHITE);
		jeonseToWolseButton.textLines = new CalcUtil.InfoBlock("전세→월세");
		jeonseToWolseButton.centerText();
		jeonseToWolseButton.touchHandler = new CalcUtil.OptionData();
		jeonseToWolseButton.touchHandler.listener = new CalcUtil.OptionClickListener() {
			@Override
			public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
				try {
					// The ad decision is taken once per tap. When it is true, the animation
					// restarts after animDelayMillis, and the input dialog opens 2000 ms after
					// that.
					final boolean isShowAd=shouldShowAd();
					CalcUtil.DelayedCallback dcb = new CalcUtil.DelayedCallback();
					dcb.args=new CalcUtil.ArgList<Object>();
					dcb.args.setAt(0, isShowAd);
					dcb.callback=new CalcUtil.DownloadCallback() {
						@Override
						public void onResult(CalcUtil.ArgList<Object>args) {
							try {
								if((boolean)getListItem(args, 0)){
									restartAnimation();
								}
								CalcUtil.DelayedCallback aba = new CalcUtil.DelayedCallback();
								aba.callback = new CalcUtil.DownloadCallback() {
									@Override
									public void onResult(CalcUtil.ArgList<Object> adArgs) {
										try {
											CalcUtil.InputDialog ind = new CalcUtil.InputDialog(activityContext.context, R.drawable.papermoney);

											ind.positiveCallback = new CalcUtil.DownloadCallback() {
												@Override
												public void onResult(CalcUtil.ArgList<Object> inputArgs) {
													try {
														// Amounts are asked for in units of 만원 and converted
														// to a won string. The formatted copy is for display
														// and the parsed long is used for arithmetic.
														String jeonse = CalcUtil.filterWordChars((String) inputArgs.get(0));

														String sjeonse = manwonToWonString(jeonse);
														String csjeonse = CalcUtil.formatThousands(sjeonse);
														long ljeonse = CalcUtil.parseLongSafe(sjeonse);
														String skjeonse = formatKoreanWon(ljeonse);

														// Any earlier popup is closed first, so that only
														// one loadingDialog exists at a time and the field
														// always points to the one on screen.
														if (loadingDialog != null) {
															loadingDialog.dismiss();
															loadingDialog = null;
														}

														loadingDialog = new AdPopup(context);
														View[] views = new View[3];
														views[0] = viewFactory.createEditText(" [ 비율 입력 칸 ]");
														CalcUtil.TitledOption nextOption = new CalcUtil.TitledOption(context, "다음 단계");
														nextOption.setClickListener();
														nextOption.binding = new CalcUtil.OptionData();
														nextOption.binding.args = new CalcUtil.ArgList<Object>();
														// the input list is reused to carry the jeonse amount into the next step
														inputArgs.clear();
														// The list is cleared and then reused so that the
														// next button carries only the jeonse amount in won,
														// at index 0.
														inputArgs.setAt(0, sjeonse);
														nextOption.binding.args.setAt(0, inputArgs);
														nextOption.binding.listener = new CalcUtil.OptionClickListener() {
															@Override
															public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
																try {
																	CalcUtil.ArgList<Object> rentArgs = (CalcUtil.ArgList<Object>) clickArgs.get(0);
																	// Inputs are collected before the dialog is
																	// dismissed, because dismissing sets loadingDialog
																	// to null.
																	CalcUtil.ArgList<Object> inputargs = loadingDialog.collectInputs();
																	if (loadingDialog != null) {
																		loadingDialog.dismiss();
																		loadingDialog = null;
																	}
																	String aweolsec = CalcUtil.keepDigitsAndDots((String) inputargs.get(0));

																	CalcUtil.InputDialog depositDialog = new CalcUtil.InputDialog(activityContext.context, R.drawable.papermoney);
																	depositDialog.extraData = rentArgs;
																	// extraData is the same list object that travels
																	// with the "next step" button, so appending the
																	// percent here also changes that list.
																	depositDialog.extraData.add(aweolsec);

																	depositDialog.positiveCallback = new CalcUtil.DownloadCallback() {
																		@Override
																		public void onResult(CalcUtil.ArgList<Object> depositArgs) {
																			try {
																				String wolse = CalcUtil.filterWordChars((String) depositArgs.get(0));

																				String swolse = manwonToWonString(wolse);
																				String cswolse = CalcUtil.formatThousands(swolse);
																				long lwolse = CalcUtil.parseLongSafe(swolse);
																				String skwolse = formatKoreanWon(lwolse);

																				// Index 1 carries the extraData list, which by now
																				// holds the jeonse and the percent. The deposit in
																				// won is appended as the third entry.
																				CalcUtil.ArgList<Object> rentargs = (CalcUtil.ArgList<Object>) depositArgs.getNonNull(1);
																				rentargs.add(swolse);

																				String guide = "월세보증금: " + cswolse + "원\n(약 " + skwolse + ")을 입력하셨습니다.";
																				// This warns but does not stop the flow. The result
																				// step clamps the deposit to lastFrameTime instead.
																				if (lwolse > lastFrameTime) {
																					guide += "\n잘못된 값 입력됨: 월세로 돌릴 보증금은 계산에 적용할 전세금(" + CalcUtil.formatThousands("" + lastFrameTime) + "원)보다 높을 수 없습니다.\n잘못된 결과값이 도출되므로 취소하고 처음부터 다시 진행해주세요.";
																				}

																				String sy;
																				// The suggested rate is a base rate plus 3.5 points.
																				// With the 1.5 default this gives 5.0. A positive
																				// customRate wins over everything else. Otherwise
																				// infoLines[0] is parsed, and if the value is
																				// positive it is cached in customRate for later
																				// calls.
																				if (customRate > 0) {
																					sy = "" + ((customRate) + 3.5f);
																				} else if (infoLines == null) {
																					sy = "" + ((defaultRate) + 3.5f);
																				} else {
																					if (CalcUtil.isNotEmpty(infoLines[0])) {
																						float parsedRate = CalcUtil.parseFloatSafe(infoLines[0]);
																						if (parsedRate > 0) {
																							customRate = parsedRate;
																							sy = "" + ((customRate) + 3.5f);
																						} else {
																							sy = "" + ((defaultRate) + 3.5f);
																						}
																					} else {
																						sy = "" + ((defaultRate) + 3.5f);
																					}
																				}

																				if (loadingDialog != null) {
																					loadingDialog.dismiss();
																					loadingDialog = null;
																				}
																				loadingDialog = new AdPopup(context);
																				View[] views1 = new View[4];
																				views1[0] = viewFactory.createEditText(" [ 산정률 입력 칸 ]");
																				CalcUtil.TitledOption resultOption = new CalcUtil.TitledOption(context, "결과 보기");
																				resultOption.setClickListener();
																				resultOption.binding = new CalcUtil.OptionData();
																				resultOption.binding.args = new CalcUtil.ArgList<Object>();
																				resultOption.binding.args.setAt(0, rentargs);
																				resultOption.binding.listener = new CalcUtil.OptionClickListener() {
																					@Override
																					public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
																						try {
																							CalcUtil.ArgList<Object> args = (CalcUtil.ArgList<Object>) clickArgs.get(0);
																							// Inputs are read before dismissal for the same
																							// reason as in the previous step, because
																							// loadingDialog is nulled right after.
																							CalcUtil.ArgList<Object> inputargs = loadingDialog.collectInputs();

																							if (loadingDialog != null) {
																								loadingDialog.dismiss();
																								loadingDialog = null;
																							}
																							String alpha = CalcUtil.keepDigitsAndDots((String) inputargs.get(0));
																							String jeonse = (String) args.get(0);
																							String wolse = (String) args.get(1);
																							// The list is built in step order: jeonse in won at
																							// 0, then the percent string added at 200, then the
																							// deposit added at 214.
																							String rentinput = (String) args.get(2);

																							long ljeonse = CalcUtil.parseLongSafe(jeonse);

																							// The percent is read again from the list rather
																							// than reused from the earlier step. Values below 1
																							// fall back to 80 and values above 100 cap at 100,
																							// so a blank or zero entry gives 80%.
																							double dpercent = CalcUtil.parseDoubleSafe(wolse);

																							if (dpercent < 1) {
																								dpercent = 80.0;
																							} else if (dpercent > 100) {
																								dpercent = 100.0;
																							}
																							double ratio = dpercent / 100.0;

																							long lwolse = CalcUtil.parseLongSafe(rentinput);

																							// A deposit larger than the applied jeonse is
																							// clamped to it, so the rent base is never negative.
																							// The warning at 217 only informs the user, and this
																							// clamp is what affects the result.
																							if (lwolse > lastFrameTime) {
																								lwolse = lastFrameTime;
																								rentinput = "" + lwolse;
																							}

																							String cjeonse = CalcUtil.formatThousands(jeonse);
																							String cwolse = CalcUtil.formatThousands(rentinput);

																							final long jwolse = (long) (((double) ljeonse) * ratio);

																							float f;
																							// An empty rate field uses the same base + 3.5 value
																							// that was shown to the user as the default. A typed
																							// value is used as entered, already in percent.
																							if (CalcUtil.isNullOrEmpty(alpha)) {
																								f = (customRate > 0 ? customRate : defaultRate) + 3.5f;
																							} else {
																								f = CalcUtil.parseFloatSafe(alpha);
																							}

																							// Monthly rent is (applied jeonse − deposit) ×
																							// annual rate / 100 / 12, truncated to whole won.
																							// For example, (240,000,000 − 100,000,000) × 5 / 100
																							// / 12 = 583,333.
																							String wolse2 = CalcUtil.formatThousands("" + (long) ((jwolse - lwolse) * (f / 100.0f) / 12.0f));

																							String text = "입력한 전세보증금:\n" + cjeonse + "원\n입력한 전세보증금 비율: " + dpercent + "%\n계산에 적용한 전세금:\n" + CalcUtil.formatThousands("" + jwolse) + "원\n월세에 대한 보증금:\n" + cwolse + "원\n입력한 연이율:" + f + "%\n\n*전환된 월차임(월세):\n" + wolse2 + "원";

																							AdPopup resultPopup = new AdPopup(context);
																							View[] views2 = new View[3];
																							views2[0] = viewFactory.createTextView(text);
																							CalcUtil.TitledOption copyOption = new CalcUtil.TitledOption(context, "위 내용 클립보드로 복사");
																							copyOption.setClickListener();
																							copyOption.binding = new CalcUtil.OptionData();
																							copyOption.binding.args = new CalcUtil.ArgList<Object>();
																							copyOption.binding.args.setAt(0, text);
																							copyOption.binding.listener = new CalcUtil.OptionClickListener() {
																								@Override
																								public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
																									try {
																										String text = (String) getListItem(clickArgs, 0);
																										new ClipboardHelper(activityContext.context).copyToClipboard(text);
																										new MessageDialog(activityContext.context).showMessage("클립보드로 복사 되었습니다. 사용할 곳에서 붙여넣기 하세요.");
																									} catch (Exception ex) {
																										ex.printStackTrace();
																									}
																								}
																							};
																							views2[1] = copyOption.button;
																							LinearLayout layout = new LinearLayout(context);
																							EditText edittext = viewFactory.createEditText("[ 옵션: 저장 이름 입력 ]");
																							CalcUtil.TitledOption saveOption = new CalcUtil.TitledOption(context, "저장");
																							saveOption.setClickListener();
																							saveOption.binding = new CalcUtil.OptionData();
																							saveOption.binding.args = new CalcUtil.ArgList<Object>();
																							saveOption.binding.args.setAt(0, text);
																							saveOption.binding.args.setAt(1, edittext);
																							saveOption.binding.listener = new CalcUtil.OptionClickListener() {
																								@Override
																								public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
																									try {
																										String text = (String) getListItem(clickArgs, 0);
																										String filename = CalcUtil.getEditTextString((EditText) getListItem(clickArgs, 1));
																										saveResultFile(filename, text);
																									} catch (Exception ex) {
																										ex.printStackTrace();
																									}
																								}
																							};
																							layout.addView(saveOption.button);
																							layout.addView(edittext);
																							views2[2] = layout;
																							resultPopup.showDialog(true, 0, "[결과]", "[ 닫 기 ]", null, null, views2);
																						} catch (Exception ex) {
																							ex.printStackTrace();
																						}
																					}
																				};
																				views1[1] = resultOption.button;
																				views1[2] = viewFactory.createTextView(guide + "\n\n" + getRateNotice() + "\n산정률을 연이율로 입력해 주세요(예: 연5%일 경우, 숫자 '5'만 입력)" + "\n아무것도 입력하지 않으면 기본값으로 [연" + sy + "%]가 적용됩니다.");
																				CalcUtil.TitledOption searchOption = new CalcUtil.TitledOption(context, "기준금리 검색");
																				searchOption.setClickListener();
																				searchOption.binding = new CalcUtil.OptionData();
																				searchOption.binding.listener = new CalcUtil.OptionClickListener() {
																					@Override
																					public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
																						try {
																							context.webSearch("기준금리");
																						} catch (Exception ex) {
																							ex.printStackTrace();
																						}
																					}
																				};
																				views1[3] = searchOption.button;
																				loadingDialog.showDialog(true, R.drawable.year_rate, "월차임 전환시 산정률 입력", "취 소", null, null, views1);
																			} catch (Exception ex) {
																				ex.printStackTrace();
																			}
																		}
																	};

																	double wolsepercent;
																	String measub = new String();
																	// A blank percent falls back to 80 and anything
																	// above 100 is capped at 100. No lower bound is
																	// applied here, and the result step applies its own
																	// floor at 272.
																	if (CalcUtil.isNullOrEmpty(aweolsec)) {
																		measub = measub.concat("입력값이 없어서 기본값 80.0%로 설정하였습니다");
																		wolsepercent = 80.0;
																	} else {
																		wolsepercent = CalcUtil.parseDoubleSafe(aweolsec);
																		if (wolsepercent > 100.0) {
																			measub += wolsepercent + "%를 입력하셨습니다.";
																			measub += "\n이 값은 100%를 넘길수 없습니다.";
																			measub += " 따라서 100.0%로 자동 조정하였습니다";
																			wolsepercent = 100.0;
																		} else {
																			measub += wolsepercent + "%를 입력하셨습니다.";
																		}
																	}
																	String appliedJeonse = (String) rentArgs.get(0);
																	long lappliedJeonse = CalcUtil.parseLongSafe(appliedJeonse);
																	double twolsepercent = wolsepercent / 100.0;
																	// lastFrameTime is reused here to hold the applied
																	// jeonse in won, which is the entered jeonse times
																	// the chosen percent. For example, 300,000,000 × 0.8
																	// = 240,000,000. The deposit check and the final
																	// rent formula further down both read this value, so
																	// this line must run before the deposit dialog can
																	// be confirmed.
																	lastFrameTime = (long) (((double) lappliedJeonse) * twolsepercent);

																	String message = measub + "\n\n" + CalcUtil.formatThousands(appliedJeonse) + "원(약 " + formatKoreanWon(lappliedJeonse) + ")의 " + wolsepercent + "%인\n" + CalcUtil.formatThousands("" + lastFrameTime) + "원(약 " + formatKoreanWon(lastFrameTime) + ")이 계산에 적용됩니다\n\n월세에 대한 보증금을 입력해 주세요\n단위: 만원";
																	depositDialog.show(" ", message, "<다음 단계>", "취 소");
																	setNumericInputType(depositDialog.inputField.getEditText());

																	CalcUtil.DelayedCallback dcb3 = new CalcUtil.DelayedCallback();
																	dcb3.args = new CalcUtil.ArgList<Object>();
																	dcb3.args.add(depositDialog);
																	dcb3.callback = new CalcUtil.DownloadCallback() {
																		@Override
																		public void onResult(CalcUtil.ArgList<Object> clickArgs) {
																			try {
																				CalcUtil.InputDialog ind = (CalcUtil.InputDialog) clickArgs.get(0);
																				context.toggleKeyboard(ind.inputField.getEditText());
																			} catch (Exception ex) {
																				ex.printStackTrace();
																			}
																		}
																	};
																	// The delay lets the deposit dialog appear before
																	// the keyboard is toggled for its field.
																	dcb3.run(500);
																} catch (Exception ex) {
																	ex.printStackTrace();
																}
															}
														};
														views[1] = nextOption.button;

														String guide = "전세보증금 " + csjeonse + "원\n" + "(약 " + skjeonse + ")" + "을 입력하셨습니다.\n" + "\n" + "전세보증금에서 몇%를 계산에 적용할지 입력합니다.\n" + "(예: 만약 전세보증금의 90%를 계산에 적용하려면 숫자 \"90\"만 입력" + ")" + "\n" +
																"이 비율은 시기나 지역마다 차이가 있습니다.\n" + "보통 80%~90%사이로 계산합니다." + "\n" + "아무것도 입력하지 않으면\n[기본값 80%]가 적용됩니다.";
														views[2] = viewFactory.createTextView(guide);
														loadingDialog.showDialog(true, R.drawable.charter_rate, "전세보증금 비율 설정", "취소", null, null, views);
													} catch (Exception ex) {
														ex.printStackTrace();
													}
												}
											};

											ind.show("전세→월세 or 반전세", "전세금을 입력해 주세요\n단위: 만원", "<다음 단계>", "취 소");
											// A numeric input type is set after show(), once the
											// input field exists.
											setNumericInputType(ind.inputField.getEditText());
											CalcUtil.DelayedCallback dcb2 = new CalcUtil.DelayedCallback();
											dcb2.args = new CalcUtil.ArgList<Object>();
											dcb2.args.setAt(0, ind);
											dcb2.callback = new CalcUtil.DownloadCallback() {
												@Override
												public void onResult(CalcUtil.ArgList<Object> clickArgs) {
													try {
														CalcUtil.InputDialog ind = (CalcUtil.InputDialog) clickArgs.get(0);
														context.toggleKeyboard(ind.inputField.getEditText());
													} catch (Exception ex) {
														ex.printStackTrace();
													}
												}
											};
											// The keyboard is toggled 500 ms later so that the
											// dialog's edit field is already shown when it takes
											// focus.
											dcb2.run(500);
										} catch (Exception ex) {
											ex.printStackTrace();

										} finally {
											// The progress popup is always closed once the first
											// dialog has been attempted, even if building that
											// dialog throws.
											if (progressDialog != null) {
												progressDialog.dismiss();
												progressDialog = null;
											}
										}
									}
								};
								aba.run(2000);
							} catch (Exception ex) {
								showError(ex);
							}
						}
					};
					dcb.run(animDelayMillis);
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		};

		buttonGroup.addChildDeeper(jeonseToWolseButton);
		primaryItems.add(jeonseToWolseButton);
		secondaryItems.add(jeonseToWolseButton);


		// This copies the jeonse→monthly button's size and lines up its left edge with the third
		// top button.
		menuSprite=new SpriteLib.Sprite(R.drawable.btn_light_purple, jeonseToWolseButton.getWidth(), jeonseToWolseButton.getHeight2(), 1, 1, null);
		menuSprite.moveTo2(backgroundSprite.getLeft(), jeonseToWolseButton.getTop());
		menuSprite.initPaintScaled(4.0f, Color.WHITE);
		menuSprite.textLines=new CalcUtil.InfoBlock("월세→전세");
		menuSprite.centerText();
		menuSprite.touchHandler = new CalcUtil.OptionData();
		menuSprite.touchHandler.listener = new CalcUtil.OptionClickListener(){

				@Override
				public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
					try {
						final boolean isShowAd=shouldShowAd();
						CalcUtil.DelayedCallback dcb = new CalcUtil.DelayedCallback();
						dcb.args=new CalcUtil.ArgList<Object>();
						dcb.args.setAt(0, isShowAd);
						dcb.callback=new CalcUtil.DownloadCallback() {
							@Override
							public void onResult(CalcUtil.ArgList<Object>args) {
								try {
									if((boolean)getListItem(args, 0)){
										restartAnimation();
									}
									CalcUtil.DelayedCallback aba = new CalcUtil.DelayedCallback();
									aba.callback = new CalcUtil.DownloadCallback() {
										@Override
										public void onResult(CalcUtil.ArgList<Object> adArgs) {
											try {

												CalcUtil.InputDialog ind = new CalcUtil.InputDialog(activityContext.context, R.drawable.papermoney);
												ind.positiveCallback = new CalcUtil.DownloadCallback(){

				@Override
				public void onResult(CalcUtil.ArgList<Object> args) {
					try {
						String wolse = CalcUtil.filterWordChars((String) args.get(0));

						String swolse = manwonToWonString(wolse);

						CalcUtil.InputDialog depositDialog = new CalcUtil.InputDialog(activityContext.context, R.drawable.papermoney);
						depositDialog.extraData = new CalcUtil.ArgList<Object>();
						depositDialog.extraData.add(swolse);

						depositDialog.positiveCallback = new CalcUtil.DownloadCallback() {

							@Override
							public void onResult(CalcUtil.ArgList<Object> args) {
								try {
									String bogeumgum = CalcUtil.filterWordChars((String) args.get(0));

									String sbgg = manwonToWonString(bogeumgum);

									CalcUtil.ArgList<Object> wargs = (CalcUtil.ArgList<Object>) args.get(1);
									wargs.add(sbgg);

									// This uses the same base-rate choice as the jeonse→monthly
									// flow: a positive customRate first, then a positive
									// infoLines[0] cached into customRate, then defaultRate.
									float rate;
									if (customRate > 0) {
										rate = customRate;
									} else if (infoLines == null) {
										rate = defaultRate;
									} else {
										if (CalcUtil.isNotEmpty(infoLines[0])) {
											float parsedRate = CalcUtil.parseFloatSafe(infoLines[0]);
											if (parsedRate > 0) {
												customRate = parsedRate;
												rate = customRate;
											} else {
												rate = defaultRate;
											}
										} else {
											rate = defaultRate;
										}
									}

									float sy = rate + 3.5f;

									long lbgg = CalcUtil.parseLongSafe(sbgg);

									if (loadingDialog != null) {
										loadingDialog.dismiss();
										loadingDialog = null;
									}
									loadingDialog = new AdPopup(context);

									View[] views = new View[4];
									views[0] = viewFactory.createEditText(" [ 전환 요율 입력 칸 ]");
									CalcUtil.TitledOption resultOption = new CalcUtil.TitledOption(context, "결과 보기");
									resultOption.setClickListener();
									resultOption.binding = new CalcUtil.OptionData();
									resultOption.binding.args = new CalcUtil.ArgList<Object>();
									resultOption.binding.args.setAt(0, wargs);
									resultOption.binding.listener = new CalcUtil.OptionClickListener(){

										@Override
										public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
											try {
												CalcUtil.ArgList<Object> wargs=(CalcUtil.ArgList<Object>) clickArgs.get(0);

												// The inputs must be collected before the dismissal
												// below nulls loadingDialog.
												CalcUtil.ArgList<Object> args=loadingDialog.collectInputs();
												loadingDialog.dismiss();
												loadingDialog = null;

												// Only digits and dots are kept, so an entry like
												// "5%" becomes "5".
												String alpha=CalcUtil.keepDigitsAndDots((String)args.get(0));
												float f;
												if (CalcUtil.isNullOrEmpty(alpha)){
													f = (customRate > 0 ? customRate : defaultRate) + 3.5f;
												} else {
													f = CalcUtil.parseFloatSafe(alpha);
												}

												float ratio = f / 100.0f;

												String swolse=(String) wargs.get(0);
												String sbgg = (String) wargs.get(1);

												// Jeonse is monthly rent × 12 / (rate / 100) +
												// deposit. For example, 1,000,000 × 12 / 0.05 +
												// 50,000,000 = 290,000,000. The division happens in
												// floating point before the cast to long.
												long lres = ((long) (CalcUtil.parseLongSafe(swolse) * 12L / ratio)) + CalcUtil.parseLongSafe(sbgg);

												String text="입력한 월세: "+CalcUtil.formatThousands(swolse)+"원\n"+
												"입력한 보증금: "+CalcUtil.formatThousands(sbgg)+"원\n"+
												"입력한 전환 요율: "+f+"%\n"+
												"\n"+
												"* 전환된 전세금: "+CalcUtil.formatThousands(""+lres)+"원";

												AdPopup resultPopup = new AdPopup(context);
												View[] views1 = new View[3];
												views1[0] = viewFactory.createTextView(text);
												CalcUtil.TitledOption copyOption = new CalcUtil.TitledOption(context, "위 내용 클립보드로 복사");
												copyOption.setClickListener();
												copyOption.binding=new CalcUtil.OptionData();
												copyOption.binding.args=new CalcUtil.ArgList<Object>();
												copyOption.binding.args.setAt(0, text);
												copyOption.binding.listener= new CalcUtil.OptionClickListener(){
													@Override
													public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
														try {
															String text = (String) getListItem(clickArgs, 0);
															new ClipboardHelper(activityContext.context).copyToClipboard(text);
															new MessageDialog(activityContext.context)
															.showMessage("클립보드로 복사 되었습니다. 사용할 곳에서 붙여넣기 하세요.");

														} catch (Exception ex) {
															ex.printStackTrace();
														}
													}
												};
												views1[1] = copyOption.button;
												LinearLayout layout = new LinearLayout(context);
												EditText edittext=viewFactory.createEditText(" [ 옵션: 저장 이름 입력 ]");
												CalcUtil.TitledOption saveOption = new CalcUtil.TitledOption(context, "저장");
												saveOption.setClickListener();
												saveOption.binding=new CalcUtil.OptionData();
												saveOption.binding.args=new CalcUtil.ArgList<Object>();
												saveOption.binding.args.setAt(0, text);
												saveOption.binding.args.setAt(1, edittext);
												saveOption.binding.listener= new CalcUtil.OptionClickListener(){
													@Override
													public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
														try {
															String text=(String) getListItem(clickArgs, 0);
															String filename=CalcUtil.getEditTextString((EditText) getListItem(clickArgs, 1));
															saveResultFile(filename, text);
														} catch (Exception ex) {
															ex.printStackTrace();
														}
													}
												};
												layout.addView(saveOption.button);
												layout.addView(edittext);
												views1[2] = layout;
												resultPopup.showDialog(true, 0, "[결과]", "[ 닫 기 ]", null, null, views1);
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										}
									};
									views[1] = resultOption.button;
									views[2] = viewFactory.createTextView(
										"보증금 " + CalcUtil.formatThousands(sbgg) + "원\n(약 " + formatKoreanWon(lbgg) + ")"
										+ "을 입력하셨습니다.\n\n"
										+ getRateNotice()
										+ "\n\n전환 요율을 입력해 주세요\n(예: 연5%일 경우, 숫자 '5'만 입력)"
										+"\n아무것도 입력하지 않으면\n기본값으로 [연"+sy+"%]가 적용됩니다.");

									CalcUtil.TitledOption searchOption = new CalcUtil.TitledOption(context, "기준금리 검색");
									searchOption.setClickListener();
									searchOption.binding=new CalcUtil.OptionData();
									searchOption.binding.listener= new CalcUtil.OptionClickListener(){
										@Override
										public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
											try {
												context.webSearch("기준금리");
											}catch (Exception ex){
												ex.printStackTrace();
											}
										}
									};
									views[3] = searchOption.button;
									loadingDialog.showDialog(false, R.drawable.year_rate, "전환 요율 입력", "취소", null, null, views);

								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						};

						depositDialog.show(" ", CalcUtil.formatThousands(swolse) + "원을 입력하셨습니다"+"\n\n보증금을 입력해 주세요\n단위: 만원",
								"<다음 단계>", "취 소");
						setNumericInputType(depositDialog.inputField.getEditText());

						CalcUtil.DelayedCallback dcb = new CalcUtil.DelayedCallback();
						dcb.args=new CalcUtil.ArgList<Object>();
						dcb.args.add(depositDialog);
						dcb.callback=new CalcUtil.DownloadCallback() {
							@Override
							public void onResult(CalcUtil.ArgList<Object> args) {
								try {
									CalcUtil.InputDialog ind=(CalcUtil.InputDialog) args.get(0);
									context.toggleKeyboard(ind.inputField.getEditText());
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						};
						// This toggles the keyboard for the deposit field after a 500 ms delay,
						// once the dialog is shown.
						dcb.run(500);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};

												ind.show("월세를 전세로 전환 계산", "월차임(월세)를 입력해 주세요\n단위: 만원",
														"<다음 단계>", "취소");
												setNumericInputType(ind.inputField.getEditText());

												CalcUtil.DelayedCallback dcb = new CalcUtil.DelayedCallback();
												dcb.args = new CalcUtil.ArgList<Object>();
												dcb.args.add(ind);
												dcb.callback = new CalcUtil.DownloadCallback() {
													@Override
													public void onResult(CalcUtil.ArgList<Object> args) {
														try {
															CalcUtil.InputDialog ind = (CalcUtil.InputDialog) args.get(0);
															context.toggleKeyboard(ind.inputField.getEditText());
														} catch (Exception ex) {
															ex.printStackTrace();
														}
													}
												};
												// The delayed toggle targets the monthly-rent field
												// of the first dialog.
												dcb.run(500);
											} catch (Exception ex) {
												ex.printStackTrace();

											} finally {
												// This is the same cleanup as in the jeonse→monthly
												// flow: progressDialog is cleared whether or not the
												// dialog opened.
												if (progressDialog != null) {
													progressDialog.dismiss();
													progressDialog = null;
												}
											}
										}
									};
									aba.run(2000);
								} catch (Exception ex) {
									showError(ex);
								}
							}
						};
						dcb.run(animDelayMillis);
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}
			};


	buttonGroup.addChildDeeper(menuSprite);
	primaryItems.add(menuSprite);
	secondaryItems.add(menuSprite);


SpriteLib.Sprite checksquareSprite=new SpriteLib.Sprite(R.drawable.floorplan, calculatePercent(screenWidth, 15), calculatePercent(screenHeight, 6));
// The unit button sits to the left of the monthly→jeonse button, with a 2% gap, and 1% lower.
checksquareSprite.moveTo2(menuSprite.getLeft()-checksquareSprite.getWidth()-calculatePercent(screenWidth, 2),menuSprite.getTop()+calculatePercent(screenHeight, 1));
checksquareSprite.initPaintScaled(4.0f, Color.BLACK);
checksquareSprite.textLines=new CalcUtil.InfoBlock("평↔㎡");
checksquareSprite.centerText();
checksquareSprite.shiftX+=calculatePercent(screenWidth, 1);
checksquareSprite.touchHandler = new CalcUtil.OptionData();
checksquareSprite.touchHandler.listener = new CalcUtil.OptionClickListener() {
	@Override
	public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
		try {

			AdPopup ap = new AdPopup(context);
			View[] views = new View[5];
			CalcUtil.BitmapLoader loader = new CalcUtil.BitmapLoader();
			Bitmap bitmap = loader.loadScaled(R.drawable.square, calculatePercent(screenWidth, 80), calculatePercent(screenHeight, 35));
			// Without a bitmap the views shift down one slot, so the text and input pairs start at
			// index 0.
			int index = 0;
			if (bitmap != null) {
				ImageView imageView = viewFactory.createBitmapImageView(bitmap);
				views[0] = imageView;
				new PhotoZoomHelper(imageView);
				index = 1;
			}
			TextView pyeongResult = viewFactory.createTextView("");
			views[index++] = pyeongResult;
			CalcUtil.TextInputField pyeongInput = new CalcUtil.TextInputField(context, " [ 평 ]");
			pyeongInput.attachTextWatcher();
			pyeongInput.changeListener = new CalcUtil.OptionData();
			pyeongInput.changeListener.args = new CalcUtil.ArgList<Object>();
			// Index 1 carries the result view. The listener reads the typed text at index 0 and
			// writes into the view at index 1.
			pyeongInput.changeListener.args.setAt(1, pyeongResult);
			pyeongInput.changeListener.listener = new CalcUtil.OptionClickListener() {
				@Override
				public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
					try {
						String inputp = (String) clickArgs.get(0);
						TextView textView = (TextView) clickArgs.get(1);

						if (textView != null) {
							inputp = CalcUtil.filterWordChars(inputp);
							if (CalcUtil.isNotEmpty(inputp)) {
								float same = CalcUtil.parseDigitsLoose(inputp);
								if (same >= 0) {
									// One 평 is taken as 3.3058 ㎡. For example, 10 평 → 33.058 ㎡.
									// Negative parses are not shown.
									float ml = same * 3.3058f;
									textView.setText(ml + "㎡ ≒ " + convertUnit(ml) + "㎡");
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			views[index++] = pyeongInput.editText;
			// The ㎡ result view goes at the current index and its edit field at index + 1, after
			// the 평 pair.
			TextView squareMeterResult = (TextView) (views[index] = viewFactory.createTextView(""));
			CalcUtil.TextInputField squareMeterInput = new CalcUtil.TextInputField(context, " [ ㎡ ]");
			squareMeterInput.attachTextWatcher();
			squareMeterInput.changeListener = new CalcUtil.OptionData();
			squareMeterInput.changeListener.args = new CalcUtil.ArgList<Object>();
			squareMeterInput.changeListener.args.setAt(1, squareMeterResult);
			squareMeterInput.changeListener.listener = new CalcUtil.OptionClickListener() {

				@Override
				public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
					try {
						String inputm = (String) clickArgs.get(0);
						TextView textView = (TextView) clickArgs.get(1);

						if (textView != null) {
							 inputm=CalcUtil.filterWordChars(inputm);
							if(CalcUtil.isNotEmpty(inputm)){
								float same=CalcUtil.parseDigitsLoose(inputm);
								if(same>=0){
									// One ㎡ is taken as 0.3025 평. For example, 100 ㎡ → 30.25 평.
									float p=same*0.3025f;
									textView.setText(p+"평 ≒ "+convertUnit(p)+"평");
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			views[index + 1] = squareMeterInput.editText;
			ap.showDialog(false, 0, null, "[ 닫 기 ]", null, null, views);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
};



buttonGroup.addChildUnique(checksquareSprite);
primaryItems.addUnique(checksquareSprite);
secondaryItems.addUnique(checksquareSprite);



SpriteLib.Sprite diskSprite = new SpriteLib.Sprite(R.drawable.disk, calculatePercent(screenWidth, 13), calculatePercent(screenHeight, 9), 1, 1, null);
		diskSprite.moveTo2(calculatePercent(screenWidth, 2), buttonSprite.animation.getFrameHeight()+calculatePercent(screenHeight, 9));
		diskSprite.touchHandler = new CalcUtil.OptionData();
		diskSprite.touchHandler.listener = new CalcUtil.OptionClickListener() {
			@Override
			public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
				try {
					reloadList();

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		buttonGroup.addChildDeeper(diskSprite);
		primaryItems.add(diskSprite);
		secondaryItems.add(diskSprite);



logoSprite=new SpriteLib.Sprite(R.drawable.ad_rsitax,calculatePercent(screenWidth, 15),calculatePercent(screenHeight, 12));
		logoSprite.moveTo2(screenWidth- logoSprite.getWidth()-calculatePercent(screenWidth, 1), buttonSprite.animation.getFrameHeight()+calculatePercent(screenHeight, 8));
        logoSprite.touchHandler = new CalcUtil.OptionData();
        logoSprite.touchHandler.listener = new CalcUtil.OptionClickListener() {


            @Override
            public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
				try {
					// The store page opened depends on the build flag.
					if (context.isGooglePlayBuild) {
						context.openUrl("https://play.google.com/store/apps/details?id=YOUR_PLAY_STORE_APP_ID");
					} else {
						context.openUrl("https://m.onestore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=YOUR_ONESTORE_PRODUCT_ID");
					}
				}catch(Exception ex){ex.printStackTrace();}
            }

        };
        buttonGroup.addChildUnique(logoSprite);
        primaryItems.addUnique(logoSprite);
        secondaryItems.addUnique(logoSprite);



SpriteLib.Sprite comsultingSprite=new SpriteLib.Sprite(R.drawable.counselor,calculatePercent(screenWidth, 10),calculatePercent(screenHeight, 10),1,1,null);
		comsultingSprite.moveTo2(calculatePercent(screenWidth, 2), logoSprite.animation.getFrameHeight()+calculatePercent(screenHeight, 1));
        comsultingSprite.touchHandler = new CalcUtil.OptionData();
        comsultingSprite.touchHandler.listener = new CalcUtil.OptionClickListener() {

            @Override
            public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
				try{
					openCounselor();
					 } catch (Exception ex) {
			ex.printStackTrace();
		}
            }
        };
        buttonGroup.addChildUnique(comsultingSprite);
        primaryItems.addUnique(comsultingSprite);
        secondaryItems.addUnique(comsultingSprite);

		cursorSprite = new SpriteLib.Sprite(R.drawable.soundonoff, calculatePercent(screenWidth, 18), calculatePercent(screenHeight, 9), 2, 1, null);
cursorSprite.animation.setFrame(0);
		// The sound state persists as byte 0 of soundoff.dat, where 1 means off. If the file is
		// missing, frame 0 (sound on) is used.
		if(CalcUtil.fileExists(activityContext.storagePath + "soundoff.dat")){
			if(CalcUtil.readFileByte(activityContext.storagePath + "soundoff.dat", 0)==1){
				cursorSprite.animation.setFrame(1);
			}
		}
cursorSprite.moveTo2(comsultingSprite.getLeft(),comsultingSprite.animation.getFrameHeight()+calculatePercent(screenHeight, 1));
		cursorSprite.touchHandler = new CalcUtil.OptionData();
		cursorSprite.touchHandler.listener = new CalcUtil.OptionClickListener() {
			@Override
			public void onTouchEvent(CalcUtil.ArgList<Object> clickArgs) {
				try {
					// Frame 0 means sound on. Each tap flips the frame, the runtime flag and the
					// stored byte together.
					if (cursorSprite.animation.currentFrame == 0) {
						cursorSprite.animation.setFrame(1);
						activityContext.soundEnabled = false;
						new MessageDialog(activityContext.context).showMessage("Sound OFF : 소리를 끕니다");

						CalcUtil.writeByteAtOffset((byte) 1, activityContext.storagePath, "soundoff.dat", 0);
					} else {
						cursorSprite.animation.setFrame(0);
						activityContext.soundEnabled = true;
						new MessageDialog(activityContext.context).showMessage("Sound ON : 소리를 켰습니다");
						frameCount += 1;
						CalcUtil.writeByteAtOffset((byte) 0, activityContext.storagePath, "soundoff.dat", 0);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		buttonGroup.addChildDeeper(cursorSprite);
		primaryItems.add(cursorSprite);
		secondaryItems.add(cursorSprite);
		// firstRun is set only on the launch that creates firstrun.dat. Later launches leave it
		// false.
		if (!CalcUtil.fileExists(activityContext.storagePath + "firstrun.dat")) {
			firstRun = true;
			CalcUtil.writeByteAtOffset((byte) 1, activityContext.storagePath, "firstrun.dat", 0);
		}

		initInfoRow();
		initFooterRow();


		context.showOverlay();
		context.showSidePanel();
		// The render thread is created only after all sprites are registered in buttonGroup and in
		// both lists.
		renderThread = new RenderThread(surfaceHolder);

		// Resources are prepared on a separate thread so this setup returns without waiting.
		// Failures there are only printed.
		new Thread() {
			@Override
			public void run() {
				try {
					prepareResources();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}.start();
	} catch (Exception ex) {
		ex.printStackTrace();
	}
}


}
