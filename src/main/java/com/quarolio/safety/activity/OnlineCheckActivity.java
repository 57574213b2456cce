/*
 * Runs a timed online exam with periodic face checks through the front camera. A background thread
 * loads the paper and posts it to a main-thread handler, which fills the question list and queues
 * the pass score, per-type points and exam length. The exam length then starts a one-second
 * countdown thread. Each tick can start a face check and ends the exam at zero. A face check works
 * either as a single photo that is uploaded or matched, or, when the face image type is 3, as a
 * gesture sequence: one ready photo plus one photo per gesture, sent together. On submit the
 * answers are scored locally and saved. A passing save then uploads face images, optionally
 * requests an audit, and switches the project. Every network call runs on its own thread and
 * reports back through a Handler message whose what code selects the outcome.
 */
package com.quarolio.safety.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.BottomView;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ExamInfo;
import com.quarolio.driverpartner.model.PaperScore;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.QuestionAnswer;
import com.quarolio.driverpartner.model.QuestionInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.service.CommonService;
import com.quarolio.driverpartner.util.FaceRecognitionUtil;
import com.quarolio.driverpartner.util.ImageUtil;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.driverpartner.view.GifView;
import com.quarolio.puhaibo.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class OnlineCheckActivity extends Activity implements View.OnClickListener {

    /**
     * Exam paper returned by the service; it supplies the questions, pass score, per-type points
     * and exam time in minutes.
     */
    private ExamInfo exam;
    private List<QuestionInfo> list_info;
    private List<PaperScore> list_score;
    private Thread t_countDownTime;
    private ListView listView_question;
    private TextView tv_CheckTime;
    private Button btn_commit;

    private SurfaceView surfaceView_face;
    private SurfaceView surfaceView_face2;
    private SurfaceHolder surfaceHolder_face;
    private SurfaceHolder surfaceHolder_face2;

    private QuestionAdapter questionAdapter;
    BottomView bottomView;// 底部view

    /**
     * Keeps the countdown loop running; onPause clears it, and onResume uses a false value to tell
     * that the timer must be restarted.
     */
    private boolean isCountDownTime = true;
    /**
     * AllTime holds the seconds left in the exam and is decremented by the timer thread; time
     * holds the exam length in minutes.
     */
    private int time, AllTime = 0;
    /**
     * Seconds since the last periodic face check; it does not advance while isTakingPic is set.
     */
    private int mPassTime = 0;
    private int score_singel, score_multiple, score_judge, passScore;

    private HashMap<Integer, QuestionAnswer> answerResult;
    private ProgressDialog mProgressDialog;
    private AlertDialog alertDialog_periodTip;

    private Toast mToastFace;

    private UserInfo mUser;
    private ProjectInfo mProject;
    private long mExitTime;
    /**
     * Interval in seconds between periodic face checks, read from the study config; zero or less
     * disables them.
     */
    private int mExamFaceTime;
    private RelativeLayout mFaceBox;
    private RelativeLayout mFaceBox2;
    private ArrayList<String> mImageFiles;
    /**
     * Number of face checks that have passed so far, compared against the configured maximum
     * before each new check.
     */
    private int mExamFaceNum = 0;
    private int mScore = 0;
    private String ans;

    private boolean isPreviewing = false;

    private Camera mCamera;
    int mCurrentCamIndex = 0;

    private GifView m_motionGuide;
    private ImageView m_motionScan;
    private ImageView m_motionGuideHint;
    private ImageView m_motionNum;
    private TextView m_checkTitle;
    private TextView m_GifTitle;
    private LinearLayout m_motionSuccessBox;
    private RelativeLayout m_motionScanBox;
    private RelativeLayout m_motionGuideBox;
    private LinearLayout m_motionRetryBox;
    private ImageView m_motionRetryButton;
    private SoundPool mSoundPool;
    private int[] mSoundPoolIds;
    private boolean mInExam = true;
    private Boolean m_isDynCheckFace = false;
    /**
     * 1 uploads a plain photo, 3 selects the gesture mode, and any other value sends the single
     * photo for recognition.
     */
    private int mFaceImageType = 1;
    /**
     * Number of gesture photos taken after the ready photo; the photo arrays hold this many plus
     * one.
     */
    private int m_CheckTimes = 1;
    /**
     * Seconds each gesture phase lasts after its guide appears; defaults to 4.
     */
    private int m_CheckDuration = 4;
    private String[] mfacePic;
    private int[] mdynFaceIndexes;
    private ImageView mTishiBox;
    private final int DYN_FACE_COUNT = 10;
    private int mfacePicCount = 0;
    /**
     * Gesture currently asked for (1 to 10), or -1 before the first pick; it is stored with each
     * photo taken.
     */
    private int mCurDynFaceIndex = -1;
    /**
     * Ticks left in the current ready or gesture phase of the gesture countdown.
     */
    private int mCurRestNum = -1;
    /**
     * True during the ready phase, when digits are shown; false during a gesture phase, when the
     * guide animation is shown.
     */
    private boolean mCurShowNum = false;
    private final int con_Ready_Time = 3;// 准备时间，显示 就绪
    /**
     * Set by onPause to stop capture threads and drop late countdown messages; cleared again by
     * onResume.
     */
    private boolean isFace = false;
    private boolean isFirst = true;
    /**
     * True from the start of a capture until its result is handled; it blocks new captures and
     * keeps the face box from being hidden.
     */
    private boolean mInCamera = false;
    /**
     * Volatile because the timer thread reads it to hold mPassTime still while a gesture check is
     * running.
     */
    private volatile boolean isTakingPic = false;
    private boolean isSubmiting = false;
    /**
     * Timer body: sleeps one second, counts down, and posts the remaining seconds to handlerTime,
     * which updates the UI on the main thread.
     */
    Runnable run_countDownTime = new Runnable() {

        @Override
        public void run() {
            while (isCountDownTime) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return; // paused, or a newer timer took over
                }
                // AllTime is also changed on the main thread, by handler_question, so the value
                // posted each tick is the one this thread just wrote.
                AllTime--;
                if (!isTakingPic)
                {
                    mPassTime++;
                }

                Message message = handlerTime.obtainMessage();
                message.obj = AllTime;
                handlerTime.sendMessage(message);
            }
        }
    };

    /**
     * Runs on the main thread once per tick: shows the time left, starts a face check once
     * mPassTime reaches the interval, and submits at zero.
     */
    @SuppressLint("DefaultLocale")
    Handler handlerTime = new Handler() {
        public void handleMessage(Message msg) {
            int timeAll = (int) msg.obj;

            // Minutes and seconds are not zero-padded; for example, 125 seconds shows as 2:5.
            String currentTime = String.format("%d:%d", timeAll / 60, timeAll % 60);

            if (mExamFaceTime > 0) {
                // Example: with an interval of 300, the check fires on the 300th counted tick, and
                // the counter restarts from 0.
                if (mPassTime >= mExamFaceTime) {
                    mPassTime = 0;
                    boolean isFaceOn = getNeedFace();
                    if (isFaceOn) {
                        // In gesture mode the countdown length comes from dynCheckDownTime and the
                        // camera is only set up; in photo mode a five-second countdown runs.
                        takePicture(isDynCheckFace() ? dynCheckDownTime() : 5, isDynCheckFace());
                    }
                }
            }
            tv_CheckTime.setText("距离考试结束：" + currentTime);

            Log.i("bobby",
                    "handlerTime>>> mPassTime=" + mPassTime + ", mExamFaceTime=" + mExamFaceTime + ", timeAll=" + timeAll + ", currentTime=" + currentTime);
            // The check is only for exactly zero; a second submit is blocked by the isSubmiting
            // guard in doSubmitExam.
            if (timeAll == 0) {
                Toast.makeText(OnlineCheckActivity.this, "考试时间结束！", Toast.LENGTH_SHORT).show();
                doSubmitExam();
            }
        }
    };

    /**
     * Receives the values queued by the getQuestion methods, in the order they were sent: 2 is the
     * pass score, 3 the per-type points, 1 the exam minutes.
     */
    Handler handler_question = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
            case 1:
                time = (int) message.obj;
                if (time != 0) {
                    // Minutes become seconds for the timer, so 60 becomes 3600; a zero length
                    // never starts the countdown.
                    AllTime = time * 60;
                    Log.d("handleAllTime", AllTime + "");
                    countDownTime();
                }

                break;
            case 2:
                passScore = (int) message.obj;
                break;
            case 3:
                list_score = (List<PaperScore>) message.obj;
                if (list_score == null) {
                    return;
                }
                // Question type ids 1, 2 and 3 map to points for single choice, multiple choice
                // and true/false; scores are parsed as decimals and truncated, so "2.5" gives 2.
                for (int i = 0; i < list_score.size(); i++) {
                    if (list_score.get(i).getQuestionTypeId().equals("1")) {
                        score_singel = (int) Double.parseDouble(list_score.get(i).getScore());
                    } else if (list_score.get(i).getQuestionTypeId().equals("2")) {
                        score_multiple = (int) Double.parseDouble(list_score.get(i).getScore());
                    } else if (list_score.get(i).getQuestionTypeId().equals("3")) {
                        score_judge = (int) Double.parseDouble(list_score.get(i).getScore());
                    }
                }
                Log.d("handlePaperScore", list_score.toString());
                break;
            default:
                break;
            }
        }
    };

    /**
     * Returns a random int from the lower bound up to, but not including, the higher bound, in
     * either argument order; for example (2, 7) gives 2 to 6. Equal bounds make nextInt throw, and
     * the catch returns min.
     */
    public int generateRandom(int min, int max) {
        int value = 0;

        try {
            if (min > max) {
                value = new Random().nextInt(min - max) + max;
            } else {
                value = new Random().nextInt(max - min) + min;
            }
        } catch (Exception e) {
            e.printStackTrace();
            value = min;
        }

        return value;
    }

    /**
     * Face checks default to on when the config value is null; any value other than "true"
     * (ignoring case) turns them off.
     */
    private boolean getNeedFace() {
        boolean isFaceOn = true;

        if (GlobalInfo.getInstance().getStudyConfig().getExamFaceOnOff() != null) {
            String OnOff = GlobalInfo.getInstance().getStudyConfig().getExamFaceOnOff();
            isFaceOn = Boolean.parseBoolean(OnOff);
        }

        return isFaceOn;
    }

    /**
     * Opening does nothing when face checks are off. In gesture mode it also disables the submit
     * button until the box is closed again.
     */
    private void setFaceBoxVisible(boolean isOpen) {
        if (isOpen) {
            if (getNeedFace()) {
                if (isDynCheckFace()) {
                    if (btn_commit != null) {
                        btn_commit.setEnabled(false);
                    }
                    mFaceBox2.setVisibility(View.VISIBLE);
                    if (surfaceView_face2 != null) {
                        surfaceView_face2.setVisibility(View.VISIBLE);
                    }
                } else {
                    mFaceBox.setVisibility(View.VISIBLE);
                    if (surfaceView_face != null) {
                        surfaceView_face.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Closing is skipped while a capture is in progress, so the preview stays on screen
            // until a result handler clears mInCamera.
            if (mInCamera) {
                return;
            }

            if (isDynCheckFace()) {
                if (btn_commit != null) {
                    btn_commit.setEnabled(true);
                }
                mFaceBox2.setVisibility(View.GONE);
                if (surfaceView_face2 != null) {
                    surfaceView_face2.setVisibility(View.GONE);
                }
            } else {
                mFaceBox.setVisibility(View.GONE);
                if (surfaceView_face != null) {
                    surfaceView_face.setVisibility(View.GONE);
                }
            }
        }
    }

    private int getRandomIndex(final int range) {
        // nextInt(100) gives 0 to 99, and the modulo plus one maps that to 1..range; for range 10
        // the result is 1 to 10.
        return (new Random().nextInt(100) % range) + 1;
    }

    /**
     * Picks the next gesture and shows it, with its animation, prompt sound and caption. It does
     * nothing outside gesture mode.
     */
    private void resetDynFaceGuide() {
        if (!isDynCheckFace()) {
            return;
        }

        int i = 0;

        mCurDynFaceIndex = getRandomIndex(DYN_FACE_COUNT);
        // once all three pairs are used, any gesture but the combined ones may come again
        boolean isAllUsed = isDuplicateIndex(1) && isDuplicateIndex(3) && isDuplicateIndex(5);
        do {
            i = 0;
            // Normal case: redraw while the pick, or its opposite, is already stored, or while it
            // is one of 6 to 9. Once all pairs are used, only 6 to 9 are redrawn.
            if (isAllUsed ? (mCurDynFaceIndex >= 6 && mCurDynFaceIndex <= 9) : isDuplicateIndex(mCurDynFaceIndex)) {
                mCurDynFaceIndex = getRandomIndex(DYN_FACE_COUNT);
                i = 1;
            }
        } while (i != 0);

        int mIconDrawableId = 0;
        int mSoundId = 0;
        int mTextId = 0;
        // Picks 6, 7 and 9 fall to the default and leave the icon, sound and caption unset; the
        // redraw loop above rejects 6 to 9 in both cases.
        switch (mCurDynFaceIndex) {
        case 1:
            mIconDrawableId = R.mipmap.motion1;
            mSoundId = mSoundPoolIds[1];
            mTextId = R.string.motion_turn_up;
            break;
        case 2:
            mIconDrawableId = R.mipmap.motion2;
            mSoundId = mSoundPoolIds[2];
            mTextId = R.string.motion_turn_down;
            break;
        case 3:
            mIconDrawableId = R.mipmap.motion3;
            mSoundId = mSoundPoolIds[3];
            mTextId = R.string.motion_turn_left;
            break;
        case 4:
            mIconDrawableId = R.mipmap.motion4;
            mSoundId = mSoundPoolIds[4];
            mTextId = R.string.motion_turn_right;
            break;
        case 5:
            mIconDrawableId = R.mipmap.motion5;
            mSoundId = mSoundPoolIds[5];
            mTextId = R.string.motion_open_mouth;
            break;
        case 8:
        case 10:
            mIconDrawableId = R.mipmap.motion_yan;
            mSoundId = mSoundPoolIds[6];
            mTextId = R.string.motion_close_eye;
            break;
        default:
            mIconDrawableId = 0;
            mSoundId = 0;
            mTextId = 0;
            break;
        }

        m_motionGuideBox.setVisibility(View.VISIBLE);
        m_motionGuideHint.setVisibility(View.VISIBLE);// 提示

        // Sound ids come from SoundPool.load, which returns ids above zero, so zero here means
        // there is no prompt to play.
        if (mSoundId > 0) mSoundPool.play(mSoundId, 1, 1, 0, 0, 1);

        if (m_motionGuide != null) {
            m_motionGuide.setGifResource(mIconDrawableId);
        }

        if (m_GifTitle != null && mTextId != 0) {
            m_GifTitle.setText(mTextId);
        }
    }

    private boolean isDuplicateIndex(int from) {
        // index keeps the original gesture while from is replaced by its opposite; a match on
        // either counts as a duplicate. For example, from 3 matches a stored 3 or 4.
        int index = from;

        // avoid the combine actions
        if ((from >= 6) && (from <= 9)) {
            return true;
        }

        switch (from) {
        /*
         * map each gesture to its opposite one, so that neither a used gesture
         * nor its opposite is picked again
         */
        case 1:// up
            from = 2;// convert to down
            break;
        case 2:// down
            from = 1;// convert to up
            break;
        case 3:// left
            from = 4;// convert to right
            break;
        case 4:// right
            from = 3;// convert to left
            break;
        case 5: // open mouth
            from = 10;// convert to close eye
            break;
        case 10:// close eye
            from = 5;// convert to open mouth
            break;
        }

        // Scans every slot of the photo-gesture array, including slot 0, which holds the gesture
        // current at the time of the ready photo.
        for (int i : mdynFaceIndexes) {
            if ((i == from) || (i == index)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Binds the views of the gesture face box, starts it on the ready animation, loads the prompt
     * sounds and, when face checks are on, attaches the camera surface.
     */
    private void initDynFaceBox() {
        mFaceBox2 = (RelativeLayout) this.findViewById(R.id.rl_face_dyn_box);
        m_motionGuideBox = (RelativeLayout) mFaceBox2.findViewById(R.id.motion_guide_box);
        m_motionGuide = (GifView) m_motionGuideBox.findViewById(R.id.motion_guide);
        m_motionGuideHint = (ImageView) mFaceBox2.findViewById(R.id.motion_guide_hint);
        m_motionGuide.setGifResource(R.mipmap.motion_ready);
        m_motionSuccessBox = (LinearLayout) mFaceBox2.findViewById(R.id.motion_success_box);
        m_motionScanBox = (RelativeLayout) mFaceBox2.findViewById(R.id.motion_scan_box);
        m_motionScan = (ImageView) m_motionScanBox.findViewById(R.id.motion_scan);
        m_motionNum = (ImageView) m_motionScanBox.findViewById(R.id.motion_num);
        m_motionNum.setClickable(true);
        m_motionNum.setOnClickListener(this);
        m_motionNum.setVisibility(View.GONE);
        m_checkTitle = (TextView) mFaceBox2.findViewById(R.id.motion_error_hint);
        m_GifTitle = (TextView) mFaceBox2.findViewById(R.id.motion_guide_title);
        m_GifTitle.setText(R.string.motion_ready);

        m_motionRetryBox = (LinearLayout) mFaceBox2.findViewById(R.id.motion_retry_box);
        m_motionRetryButton = (ImageView) m_motionRetryBox.findViewById(R.id.motion_retry_button);
        m_motionRetryButton.setOnClickListener(this);

        // Slot 0 holds the ready photo and its gesture index; slots 1 to m_CheckTimes hold the
        // gesture photos. This is why onCreate must set m_CheckTimes before initView runs.
        mfacePic = new String[this.m_CheckTimes + 1];
        mdynFaceIndexes = new int[this.m_CheckTimes + 1];

        // Up to 10 streams on the system audio stream. Sound id slot 0 is the countdown tip, slots
        // 1 to 5 the gesture prompts, and slot 6 the close-eye prompt.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        mSoundPoolIds = new int[7];
        mSoundPoolIds[0] = mSoundPool.load(this, R.raw.motiontip, 1);
        mSoundPoolIds[1] = mSoundPool.load(this, R.raw.motion1tip, 1);
        mSoundPoolIds[2] = mSoundPool.load(this, R.raw.motion2tip, 1);
        mSoundPoolIds[3] = mSoundPool.load(this, R.raw.motion3tip, 1);
        mSoundPoolIds[4] = mSoundPool.load(this, R.raw.motion4tip, 1);
        mSoundPoolIds[5] = mSoundPool.load(this, R.raw.motion5tip, 1);
        mSoundPoolIds[6] = mSoundPool.load(this, R.raw.motiontip_yan, 1);

        boolean isNeedFace = getNeedFace();
        if (isNeedFace) {
            surfaceView_face2 = (SurfaceView) mFaceBox2.findViewById(R.id.motion_face);
            surfaceHolder_face2 = surfaceView_face2.getHolder();
            surfaceHolder_face2.setFormat(PixelFormat.TRANSPARENT);
            surfaceHolder_face2.addCallback(new SurfaceViewCallback());
        }
    }

    /**
     * Gesture mode is chosen only by the face image type being 3; m_isDynCheckFace is read in
     * onCreate but not consulted here.
     */
    private boolean isDynCheckFace() {
        return (mFaceImageType == 3);
    }

    /**
     * The dialog is created at the end of onCreate and set to null in onDestroy, so calls before
     * or after that are ignored.
     */
    private void showProgressDialog(boolean show) {
        if (mProgressDialog == null) {
            return;
        }

        if (show) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Binds the exam views and chooses which face box to build. It must run after onCreate has
     * read mFaceImageType, because that value decides between the gesture box and the still-photo
     * preview.
     */
    private void initView() {
        tv_CheckTime = (TextView) findViewById(R.id.tv_checkTime);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        listView_question = (ListView) findViewById(R.id.listView_question);
        mUser = GlobalInfo.getInstance().GetUserInfo();
        mProject = GlobalInfo.getInstance().getProjectInfo();

        bottomView = new BottomView(OnlineCheckActivity.this, R.style.BottomViewTheme_Defalut, 
        	R.layout.bottom_view);
        bottomView.setAnimation(R.style.BottomToTopAnim);//添加动画

        if (isDynCheckFace()) {
            Log.i("bobby", "init view -->dyncheck");
            initDynFaceBox();
        } else {
            Log.i("bobby", "init view -not");
            initCameraPreview();
        }

        String faceTime = GlobalInfo.getInstance().getStudyConfig().getExamFaceTime();
        // The config value must be a whole number string, or parseInt throws and onCreate fails.
        mExamFaceTime = Integer.parseInt(faceTime);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(OnlineCheckActivity.this).setTitle("提示").setMessage("是否确定退出?")
                        .setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing mInExam makes any running capture countdown thread
                                // leave its loop before the activity finishes.
                                mInExam = false;
                                OnlineCheckActivity.this.finish();
                            }
                        }).create().show();
            }
        });
    }

    /**
     * Still-photo mode uses its own preview surface; its callback opens the camera when the
     * surface is created.
     */
    private void initCameraPreview() {
        mFaceBox = (RelativeLayout) this.findViewById(R.id.rl_facebox);
        surfaceView_face = (SurfaceView) this.findViewById(R.id.surfaceView_face);
        surfaceHolder_face = surfaceView_face.getHolder();
        surfaceHolder_face.addCallback(new SurfaceViewCallback());
    }

	@Override
	protected void onDestroy() {
		// Setting the dialog to null makes any result handler that arrives later skip
		// showProgressDialog instead of touching a dismissed dialog.
		mProgressDialog = null;
		if ((alertDialog_periodTip != null) && alertDialog_periodTip.isShowing()) {
			alertDialog_periodTip.dismiss();
		}
		
        // The camera may still be held if the surface callbacks did not release it; the preview is
        // stopped before release.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        
		super.onDestroy();
	}

    /** Opens the front-facing camera, if there is one */
    private Camera openFrontFacingCameraGingerbread() {
        Camera cam = null;

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        Log.d("cameraCount", cameraCount + "");
        // Every camera is checked. mCurrentCamIndex records which one was opened, so that
        // setCameraDisplayOrientation reads the matching sensor info. The method returns null when
        // no front camera opens.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    cam = Camera.open(camIdx);
                    mCurrentCamIndex = camIdx;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    Log.e("Camera", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }

        return cam;
    }

    /**
     * <pre>
     * 开启倒计时
     * </pre>
     */
    private void countDownTime() {
        // Called once the exam length arrives, and again by onResume after a pause.
        Log.d("countDownTime", "打开计时开关");
        isCountDownTime = true;
        if (t_countDownTime != null) {
            t_countDownTime.interrupt(); // the timer from before a pause may still be asleep
        }
        // A new thread is created each time, because a Thread cannot be started twice; the shared
        // runnable reads the same fields.
        t_countDownTime = new Thread(run_countDownTime);
        t_countDownTime.start();
    }

    /**
     * The score list is posted to handler_question so it is applied on the main thread; message
     * code 3 selects the per-type parsing.
     */
    private void getQuestionScore() {
        list_score = exam.getPaperScoreList();
        Message message = handler_question.obtainMessage();
        message.what = 3;
        message.obj = list_score;
        handler_question.sendMessage(message);
    }

    private void getQuestionPassScore() {
        // passScore is set here right away and again when code 2 is handled; the value is
        // truncated, so "60.5" gives 60.
        passScore = (int) Double.parseDouble(exam.getPassScore());
        Message message = handler_question.obtainMessage();
        message.what = 2;
        message.obj = passScore;
        handler_question.sendMessage(message);
    }

    /**
     * Finishes the activity when no paper is loaded; otherwise the exam length in minutes is
     * posted with code 1, which starts the timer.
     */
    private void getQuestionTime() {
        if (exam == null) {
            Toast.makeText(this, "考试基础信息缺失", Toast.LENGTH_SHORT);
            this.finish();
        } else {
            time = Integer.parseInt(exam.getExamTime());
            Message message = handler_question.obtainMessage();
            message.what = 1;
            message.obj = time;
            handler_question.sendMessage(message);
        }
    }

    /**
     * Runs on the main thread with the loaded questions. Code 1 fills the list and queues the
     * score settings before the time, so the timer starts only after the scoring values.
     */
    Handler mGetAllQuestionsHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                list_info = (List<QuestionInfo>) msg.obj;
                if (list_info != null) {
                    questionAdapter = new QuestionAdapter(list_info, OnlineCheckActivity.this);
                    listView_question.setAdapter(questionAdapter);
                    getQuestionPassScore();
                    getQuestionScore();
                    getQuestionTime();
                }
            } else {
                // Any other code carries the service error text, which is shown as a toast; the
                // list stays empty.
                Toast.makeText(OnlineCheckActivity.this, (String) msg.obj, 3000).show();
            }
        };
    };

    /**
     * Fetches the paper for the current project, language type and stage id on a worker thread.
     * These ids must be numeric strings, because they are parsed as ints.
     */
    private void getListQuestion() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                CommonData data = ServiceUtil.getAllQuestionsByOneortwo(Integer.parseInt(mProject.getId()),
                        Integer.parseInt(mProject.getStudyLanguageTypeId()),
                        Integer.parseInt(mProject.getOneOrTwo()));

                Message message = mGetAllQuestionsHandler.obtainMessage();
                if (data.isSuccess()) {
                    // exam is written on this thread and read later on the main thread, after the
                    // message has been delivered.
                    exam = ServiceUtil.rntDataToExamInfo(data.getRntData());
                    list_info = exam.getQuestionInfoList();
                    message.what = 1;
                    message.obj = list_info;
                } else {
                    message.what = 0;
                    message.obj = data.getMsg();
                }

                mGetAllQuestionsHandler.sendMessage(message);
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.online_check);
        mImageFiles = new ArrayList<String>();
        try {
            // Each config read has its own try block, so one bad value keeps its field default
            // without affecting the others.
            m_isDynCheckFace = Boolean.parseBoolean(GlobalInfo.getInstance().getStudyConfig()
                    .getDynamicCheckFaceOnOff());
            m_CheckTimes = Integer.parseInt(GlobalInfo.getInstance().getStudyConfig().getExamDynamicCheckTime());
        } catch (Exception e) {
        }

        // A gesture count of zero or less would leave the photo arrays with only the ready slot,
        // so it falls back to 1.
        if (m_CheckTimes <= 0) {
            m_CheckTimes = 1;
        }

        try {
            mFaceImageType = Integer.parseInt(GlobalInfo.getInstance().getStudyConfig().getFaceImgType());
            Log.i("bobby", "mFaceImageType=" + mFaceImageType);
        } catch (Exception e) {
        }
        if (mFaceImageType <= 0) {
            mFaceImageType = 1;
        }

        try {
            m_CheckDuration = Integer.parseInt(GlobalInfo.getInstance().getStudyConfig().getDynamicCheckInterval());
        } catch (Exception e) {
        }

        if (m_CheckDuration <= 0) {
            m_CheckDuration = 4;
        }

        // Views are built before the paper request starts, so the handler that receives the
        // questions can find the list view.
        initView();
        getListQuestion();
        // The dialog is created last; until then, showProgressDialog calls do nothing.
        mProgressDialog = ProgressDialog.createDialog(this);
    }

    /**
     * Still-photo countdown: codes from the capture thread count down to 0. Codes 3, 2 and 1 show
     * a toast, and 0 takes the photo.
     */
    Handler mFaceCountDownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Drops messages already queued when onPause sets isFace.
            if (isFace) return;

            if (msg.what == 0) {
                doTakePicture();
            } else if (msg.what <= 3) {
                showMsg((mFaceImageType == 1 ? "拍照倒计时：" : "人脸识别倒计时：") + msg.what + "秒");
            }
        };
    };

    private void showMsg(String msg) {
        Toast.makeText(OnlineCheckActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Total ticks for a gesture check: ready phase, gesture phases with gaps, and slack. With the
     * defaults of 3, 1 and 4 this is 3 + 0 + 4 + 2 = 9.
     */
    private int dynCheckDownTime() {
        int downTime = con_Ready_Time * m_CheckTimes + (m_CheckTimes - 1) * m_CheckDuration + (con_Ready_Time + 1) + 2;
        return downTime;
    }

    /**
     * Gesture countdown: the capture thread posts codes 0, 1, 2 and so on, one per second. Tick 1
     * opens the ready phase, and later ticks open each gesture phase.
     */
    Handler mFaceCountDownHandler2 = new Handler() {
        private int getMotionNum(int restNum) {
            int mMotionNum = -1;
            // Maps the ticks left in the ready phase to a digit image: 4 shows the start image,
            // then 3, 2 and 1. Entering 3 plays the countdown tip sound.
            switch (restNum) {
            case 1:
                mMotionNum = R.drawable.motion_num1;
                break;
            case 2:
                mMotionNum = R.drawable.motion_num2;
                break;
            case 3:
                mMotionNum = R.drawable.motion_num3;
                if (mCurShowNum) {
                    mSoundPool.play(mSoundPoolIds[0], 1, 1, 0, 0, 1);
                } else {
                    resetDynFaceGuide();
                }
                break;
            case 4:
                mMotionNum = R.drawable.motion_num0;
                break;
            default:
                mMotionNum = -1;
                break;
            }

            return mMotionNum;
        };

        public void handleMessage(android.os.Message msg) {
            if (isFace) return;

            if (isDynCheckFace()) {
                // Tick 0 only marks the thread start and is ignored.
                if (msg.what < 1) return;

                if (msg.what == 1) {
                    // With the defaults, the ready phase shows images for rest 4, 3, 2 and 1 on
                    // ticks 1 to 4, and the ready photo is taken on tick 4 when the rest reaches
                    // 0.
                    mCurRestNum = con_Ready_Time + 1;
                    mCurShowNum = true;
                    Log.i("bobby", "--111--mCurRestNum=" + mCurRestNum);
                } else if (msg.what >= (1 + con_Ready_Time)) {
                    // check is the new motion
                    int ticksAfterReady = msg.what - (con_Ready_Time + 1);
                    // A gesture phase starts every duration plus ready ticks after the ready
                    // phase. With duration 4 that is every 7 ticks, so ticks 5, 12, 19 and so on;
                    // tick 4 gives -1 % 7, which is -1 in Java, so it does not match.
                    if ((ticksAfterReady - 1) % (m_CheckDuration + con_Ready_Time) == 0) {
                        mCurRestNum = m_CheckDuration + con_Ready_Time - 1;
                        mCurShowNum = false;
                        Log.i("bobby", "--222--mCurRestNum=" + mCurRestNum);
                    }
                }

                Log.i("bobby", "--333--mCurRestNum=" + mCurRestNum);
                // The rest count drops by one per tick only while positive, so after a phase ends
                // nothing more happens until the next phase starts.
                if (mCurRestNum > 0) {
                    if (mCurShowNum) {
                        int anim_array_res = getMotionNum(mCurRestNum);
                        if ((anim_array_res > 0) && mCurShowNum) {
                            m_motionNum.setVisibility(View.VISIBLE);
                            m_motionNum.setImageResource(anim_array_res);
                        } else {
                            m_motionNum.setVisibility(View.GONE);
                        }
                    } else {
                        // On the first tick of a gesture phase (rest 6 with the defaults), a new
                        // gesture is picked and shown, and the digits are hidden.
                        if (mCurRestNum == (m_CheckDuration + con_Ready_Time - 1)) {
                            resetDynFaceGuide();
                            m_motionNum.setVisibility(View.GONE);
                        }
                    }

                    if (!mCurShowNum) {
                        // The gesture photo is taken three ticks after the guide appears; with the
                        // defaults the guide appears on tick 5 and the photo is taken on tick 8,
                        // when the rest is 3.
                        if (mCurRestNum == ((m_CheckDuration + con_Ready_Time - 1) - con_Ready_Time)) {
                            Log.i("bobby", "to take picture");
                            doTakePicture();
                        }
                    }

                    mCurRestNum--;
                }

                // The ready photo is taken right after the rest count reaches zero during the
                // ready phase.
                if (mCurShowNum) {
                    if (mCurRestNum == 0) {
                        Log.i("bobby", "to take picture--1");
                        doTakePicture();
                    }
                }
            } else {
                // Outside gesture mode this handler behaves like mFaceCountDownHandler, but always
                // uses the recognition wording.
                if (msg.what == 0) {
                    doTakePicture();
                } else if (msg.what <= 3) {
                    showMsg("人脸识别倒计时：" + msg.what + "秒");
                }
            }
        }
    };

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };

    Camera.PictureCallback rawPictureCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };

    /**
     * Receives the JPEG from takePicture. In gesture mode it collects photos until the set is
     * complete; otherwise it sends the single photo at once.
     */
    Camera.PictureCallback jpegPictureCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            if (isDynCheckFace()) {
                // The photo is reduced by ImageUtil with 300.0f and copied with a zero rotation
                // before Base64 encoding.
                Bitmap bitmap = ImageUtil.compBitmap(data, 0, 300.0f);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.setRotate(0);
                String mBase64Img = ImageUtil.getBitmapStrBase64(Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                // Photos fill the slots in order. Slot 0 is the ready photo, and each slot records
                // the gesture that was current when its photo was taken.
                mfacePicCount++;
                mfacePic[mfacePicCount - 1] = mBase64Img;
                mdynFaceIndexes[mfacePicCount - 1] = mCurDynFaceIndex;

                Log.i("bobby", "onPictureTaken>>" + mfacePicCount + ", " + m_CheckTimes);
                // Example with m_CheckTimes 2: after the third photo, the list is ['p1','p2'], the
                // gestures are [g1,g2], and p0 is sent on its own as the reference image.
                if (mfacePicCount >= (m_CheckTimes + 1)) {
                    String faceBase64List = "[";
                    String faceRandomList = "[";
                    for (int i = 1; i < mfacePicCount; i++) {
                        faceBase64List += ("'" + mfacePic[i] + "'");
                        faceRandomList += String.valueOf(mdynFaceIndexes[i]);
                        if (i < (mfacePicCount - 1)) {
                            faceBase64List += ",";
                            faceRandomList += ",";
                        }
                    }
                    faceBase64List += "]";
                    faceRandomList += "]";
                    String faceBase64 = "'" + mfacePic[0] + "'";
                    doFaceRecognitionByDynamic(faceBase64, faceBase64List, faceRandomList);
                }
            } else {
                // Still photos are rotated and re-encoded by handlerBitmap, then Base64-encoded
                // with line breaks (DEFAULT flags) before upload.
                byte[] bs = handlerBitmap(data);
                String base64 = Base64.encodeToString(bs, Base64.DEFAULT);
                doFaceRecognitionByMobile(base64, mFaceImageType);
            }

            // The Android camera stops its preview after a capture, so the preview is restarted to
            // allow the next photo.
            mCamera.startPreview();
            isPreviewing = true;
        }
    };

    /**
     * Result of a single-photo check. Codes 1 (uploaded) and 2 (recognised) count a pass, unlock
     * the answers and close the box; codes 0 and 3 retry with a new five-second countdown.
     */
    Handler mFaceRecognitionByMobileHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            showProgressDialog(false);
            mInCamera = false;
            if (1 == msg.what) {// 已上传
                mExamFaceNum++;
                showMsg("上传成功");

                questionAdapter.setClick(true);
                setFaceBoxVisible(false);
            } else if (2 == msg.what) {// 已通过人脸验证
                mExamFaceNum++;
                showMsg("人脸识别成功");

                questionAdapter.setClick(true);
                setFaceBoxVisible(false);
            } else if (msg.what == 0) {
                showMsg("上传失败");
                mInCamera = false;
                takePicture(5, false);
            } else if (3 == msg.what) {// 没通过人脸验证
                showMsg("人脸识别失败");
                mInCamera = false;
                takePicture(5, false);
            }
        };
    };

    /**
     * Result of a gesture check. On a pass, the box shows success for one second, then closes and
     * the screen returns to portrait; any failure shows the retry button.
     */
    Handler mFaceRecognitionByDynHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            showProgressDialog(false);
            mInCamera = false;
            if (1 == msg.what) {
                mExamFaceNum++;

                showMotionSuccess(true);
                mInCamera = false;
                // Clearing isTakingPic lets the timer thread advance mPassTime toward the next
                // periodic check again.
                isTakingPic = false;
                questionAdapter.setClick(true);

                mFaceRecognitionByDynHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setFaceBoxVisible(false);
                        setScreenLandscape(false);

                    }
                }, 1000);
            } else {
                showRetryDialog(true, false);
            }
        };
    };

    /**
     * After face images are saved, either an audit request is sent (when the common config says
     * so) or the project is switched; on failure the error is shown and the flow stops here.
     */
    Handler mSaveFaceImageByExamHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            showProgressDialog(false);

            if (msg.what == 1) {
                String isAuditExamStatus = GlobalInfo.getInstance().getCommonConfig().getIsAuditExam();
                boolean isAuditExam = Boolean.parseBoolean(isAuditExamStatus);

                if (isAuditExam) {
                    sendToExamAudit();
                } else {
                    doFinish();
                }
            } else {
                Toast.makeText(OnlineCheckActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        };
    };

    /**
     * Result of switching to the next project: true means the current stage passed and the user
     * must log in again for the next one, false means every stage is done. Both dialogs finish the
     * activity.
     */
    Handler handler_projectChange = new Handler() {
        public void handleMessage(android.os.Message msg) {
            showProgressDialog(false);

            // The worker thread posts a Boolean parsed from the service's success string, so any
            // text other than "true" leads to the all-stages-done dialog.
            boolean isSuccess = (Boolean) msg.obj;
            if (isSuccess) {
                alertDialog_periodTip = new AlertDialog.Builder(OnlineCheckActivity.this).setCancelable(false)
                        .setTitle("当前周期已考核通过").setMessage("请重新登录学习下一周期!").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OnlineCheckActivity.this.finish();
                            }
                        }).create();
                alertDialog_periodTip.show();
            } else {
                alertDialog_periodTip = new AlertDialog.Builder(OnlineCheckActivity.this).setTitle("所有周期已学完")
                        .setMessage("当前周期已考核完成！").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OnlineCheckActivity.this.finish();
                            }
                        }).create();
                alertDialog_periodTip.show();
            }
        };
    };

    /**
     * An audit request that is accepted continues into the project switch; a failed one only shows
     * the service message.
     */
    Handler mExamAuditHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 1) {
                Toast.makeText(OnlineCheckActivity.this, "考后申请已发送", Toast.LENGTH_SHORT).show();
                doFinish();
            } else {
                Toast.makeText(OnlineCheckActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        };
    };

    /**
     * Ties the camera to the preview surface's lifetime: it opens the camera when the surface is
     * created, starts the preview on each change, and releases the camera when the surface is
     * destroyed.
     */
    private final class SurfaceViewCallback implements SurfaceHolder.Callback {
        public static final int MAX_WIDTH = 200;
        public static final int MAX_HEIGHT = 200;

        /**
         * A running preview is stopped before its orientation and display change, then restarted;
         * isPreviewing lets doTakePicture know a capture is possible.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mCamera != null) {
                if (isPreviewing) {
                    mCamera.stopPreview();
                    isPreviewing = false;
                }

                try {
                    setCameraDisplayOrientation(OnlineCheckActivity.this, mCurrentCamIndex, mCamera);
                    mCamera.setPreviewDisplay(holder);
                    mCamera.startPreview();
                    isPreviewing = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The camera opens lazily here, so each preview surface (still or gesture) gets a camera
         * when it first appears.
         */
        public void surfaceCreated(SurfaceHolder holder) {
            if (mCamera == null) {
                mCamera = openFrontFacingCameraGingerbread();
            }

            // 获取相机各种参数
            try {
                if (mCamera != null) {
                    Camera.Parameters params = mCamera.getParameters();

                    List<Camera.Size> list = params.getSupportedPreviewSizes();
                    // Picks the largest size that stays below 200 in both dimensions; for example,
                    // from 176x144, 160x120 and 320x240 it picks 176x144. The size is changed only
                    // when the list has more than one entry and a match exists.
                    if (list.size() > 1) {
                        int previewWidth = 0;
                        int previewHeight = 0;
                        Iterator<Camera.Size> itos = list.iterator();
                        while (itos.hasNext()) {
                            Camera.Size cursize = itos.next();
                            if (cursize.width > previewWidth && cursize.height > previewHeight
                                    && cursize.width < MAX_WIDTH && cursize.height < MAX_HEIGHT) {
                                previewWidth = cursize.width;
                                previewHeight = cursize.height;
                            }
                        }
                        if (previewWidth > 0) {
                            params.setPreviewSize(previewWidth, previewHeight);
                            mCamera.setParameters(params);
                        }
                    }
                }
            } catch (Exception exception) {
                // mCamera is known to be non-null here, because the throwing calls run only inside
                // the null check.
                mCamera.release();
                mCamera = null;
                exception.printStackTrace();
            }
        }

        /**
         * Releasing the camera on surface loss means the next surfaceCreated opens it again.
         */
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                isPreviewing = false;
            }
        }
    }

    /**
     * Starts a face check: gesture setup only shows the start screen, while a real capture locks
     * the answers and runs a counting thread that posts one message per second.
     */
    private void takePicture(final int downTime, boolean isSetupCam) {
        // Only one capture runs at a time, and none starts before the questions have loaded.
        if (mInCamera || questionAdapter == null) return;

        //the exam face times exceeded ?
        if (mExamFaceNum >= Integer.parseInt(GlobalInfo.getInstance().getStudyConfig().getExamFaceNum())) {
            // The maximum is read from the config on every call and must be an int string; once
            // the count of passed checks reaches it, no further checks start.
            return;
        }

        // Gesture mode first waits for the user: the start button calls recheckFace, which calls
        // back here with isSetupCam false.
        if (isSetupCam) {
            setScreenLandscape(true);
            setFaceBoxVisible(true);
            showRetryDialog(true, true);
            return;
        }

        // mInCamera stays set until a result handler clears it, so the timer cannot start an
        // overlapping check.
        mInCamera = true;
        setFaceBoxVisible(true);
        questionAdapter.setClick(false);
        if (isDynCheckFace()) {
            isTakingPic = true;
            showMotionScan(true);
            setScreenLandscape(true);
            new Thread(new Runnable() {
                public void run() {
                    // Counts up from 0 to downTime inclusive; with the default of 9, that is ten
                    // messages over about ten seconds.
                    int count = (downTime > 0) ? downTime : 0;
                    int i = 0;
                    // Each loop checks isFace and mInExam, so a pause or an exit from the exam
                    // stops the sequence within one second.
                    while ((i <= count) && (!isFace) && mInExam) {
                        Message msg = new Message();
                        msg.what = i;
                        i++;
                        mFaceCountDownHandler2.sendMessage(msg);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                public void run() {
                    // Counts down from downTime to 0 inclusive; the handler takes the photo on 0.
                    int i = (downTime > 0) ? downTime : 0;
                    while ((i >= 0) && (!isFace) && mInExam) {
                        Message msg = new Message();
                        msg.what = i;
                        i--;
                        mFaceCountDownHandler.sendMessage(msg);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Captures only while a preview runs; otherwise the tick is ignored and no result handler
     * fires.
     */
    private void doTakePicture() {
        if (isPreviewing) {
            if (mCamera != null) {
                mCamera.takePicture(shutterCallback, rawPictureCallback, jpegPictureCallback);
            }
        }
    }

    /**
     * Rotates the preview to match the screen. For a front camera with sensor orientation 270 in
     * portrait: (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90.
     */
    private static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
        case Surface.ROTATION_0:
            degrees = 0;
            // One device model gets a 180 degree offset in the natural orientation.
            if (getDeviceModel().equals("MI 5s")) degrees = 180;
            break;
        case Surface.ROTATION_90:
            degrees = 90;
            break;
        case Surface.ROTATION_180:
            degrees = 180;
            break;
        case Surface.ROTATION_270:
            degrees = 270;
            break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Handles the submit button and the gesture start/retry button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_commit:
            Log.i("bobby", ">>>>onClick>>>commit<<<");
            doSubmitExam();
            break;
        case R.id.motion_retry_button:
            Log.i("bobby", ">>>>onClick>>>retry<<<");
            recheckFace();
            break;
        }
    }

    /**
     * Starts the actual capture after the start or retry button is pressed; gesture mode hides the
     * retry box and uses the full gesture countdown.
     */
    private void recheckFace() {
        int nDownTime = 4;
        if (isDynCheckFace()) {
            nDownTime = dynCheckDownTime();
            showRetryDialog(false, false);
        }

        Log.i("bobby", "recheckFace:" + isDynCheckFace() + ", nDownTime=" + nDownTime);
        takePicture(nDownTime, false);
    }

    /**
     * isStart chooses between the start image and prompt (first attempt) and the retry image and
     * prompt (after a failure); the gesture guide is hidden in both.
     */
    private void showRetryDialog(Boolean isShow, boolean isStart) {
        Log.i("bobby", "showRetryDialog>>" + isShow + ", " + isStart);
        if (!isDynCheckFace()) {
            return;
        }

        if (isShow) {
            m_motionScanBox.setVisibility(View.GONE);
            m_motionSuccessBox.setVisibility(View.GONE);
            m_motionRetryBox.setVisibility(View.VISIBLE);
            if (isStart) {
                if (mFaceBox2.getVisibility() != View.VISIBLE) {
                    mFaceBox2.setVisibility(View.VISIBLE);
                }
                m_motionRetryButton.setImageResource(R.drawable.start_check_bg);
                m_checkTitle.setText(R.string.recognise_start);
            } else {
                m_motionRetryButton.setImageResource(R.drawable.recheck_bg);
                m_checkTitle.setText(R.string.recognise_fail_retry);
            }
            m_motionGuideBox.setVisibility(View.GONE);
            m_motionGuideHint.setVisibility(View.GONE);
        } else {
            m_motionScanBox.setVisibility(View.GONE);
            m_motionSuccessBox.setVisibility(View.GONE);
            m_motionRetryBox.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the success box, or hides all parts of the gesture box; it does nothing outside
     * gesture mode.
     */
    private void showMotionSuccess(Boolean isShow) {
        if (!isDynCheckFace()) {
            return;
        }

        if (isShow) {
            m_motionScanBox.setVisibility(View.GONE);
            m_motionSuccessBox.setVisibility(View.VISIBLE);
            m_motionRetryBox.setVisibility(View.GONE);

            m_motionGuideBox.setVisibility(View.GONE);
            m_motionGuideHint.setVisibility(View.GONE);
        } else {
            m_motionScanBox.setVisibility(View.GONE);
            m_motionSuccessBox.setVisibility(View.GONE);
            m_motionRetryBox.setVisibility(View.GONE);
            m_motionGuideBox.setVisibility(View.GONE);
            m_motionGuideHint.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the gesture box to its ready state (scan area, ready animation and caption) at the
     * start of each gesture capture.
     */
    private void showMotionScan(Boolean isShow) {
        if (!isDynCheckFace()) {
            return;
        }

        if (isShow) {
            m_motionScanBox.setVisibility(View.VISIBLE);
            m_motionGuideBox.setVisibility(View.VISIBLE);
            m_motionGuideHint.setVisibility(View.VISIBLE);
            m_motionGuide.setGifResource(R.mipmap.motion_ready);
            m_GifTitle.setText(R.string.motion_ready);

            m_motionSuccessBox.setVisibility(View.GONE);
            m_motionRetryBox.setVisibility(View.GONE);
        } else {
            m_motionScanBox.setVisibility(View.GONE);
            m_motionSuccessBox.setVisibility(View.GONE);
            m_motionRetryBox.setVisibility(View.GONE);
            m_motionGuideBox.setVisibility(View.GONE);
            m_motionGuideHint.setVisibility(View.GONE);
        }
    }

    /**
     * Gesture checks run in landscape; the portrait request after a passed check brings the exam
     * list back.
     */
    private void setScreenLandscape(boolean isLandscape) {
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * This override only logs; rotation handling depends on what the manifest declares.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        Log.i("bobby", "-------configuration----");

    }

    /**
     * Scores the answers and saves the exam. isSubmiting blocks the submit button and the timer
     * from starting a second save.
     */
    private void doSubmitExam() {
    	if(isSubmiting || questionAdapter == null){
    		return;
    	}
    	
    	isSubmiting = true;
        showProgressDialog(true);
        // Answers are keyed by the question's position in list_info.
        answerResult = questionAdapter.getAnswerResult();

        // calculate the score
        ans = "";
        mScore = 0;
        // Example: question id 7 answered "A" correctly adds the single-choice points and appends
        // "7,A,true|"; an unanswered question appends "7,,false|".
        for (int i = 0; i < list_info.size(); i++) {
            QuestionInfo info = list_info.get(i);
            QuestionAnswer answer = answerResult.get(i);

            int score_cur_quiz = 0;
            if (info.getQuestionTypeId().equals("1")) {
                score_cur_quiz = score_singel;
            } else if (info.getQuestionTypeId().equals("2")) {
                score_cur_quiz = score_multiple;
            } else if (list_info.get(i).getQuestionTypeId().equals("3")) {
                score_cur_quiz = score_judge;
            }

            // Only correct answers add points; questions whose type id is not 1, 2 or 3 add
            // nothing even when correct.
            if (answer != null) {
                if (answer.isAnswer_result()) {
                    mScore = mScore + score_cur_quiz;
                }
                ans += info.getId() + "," + answer.getAnswer() + "," + Boolean.toString(answer.isAnswer_result())
                        + "|";
            } else {
                ans += info.getId() + "," + "," + Boolean.toString(false) + "|";
            }
        }

        // go down to handler
        doSaveExam(mScore, ans);

    }

    // 拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation before leaving; returning true keeps the system from
        // finishing the activity at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(OnlineCheckActivity.this).setTitle("提示").setMessage("是否确定退出?").setCancelable(false)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OnlineCheckActivity.this.finish();
                        }
                    }).create().show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the save request as a JSON string by hand and posts the service result to
     * mSaveExamHandler.
     */
    private void doSaveExam(final int score, final String ans) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                StringBuilder sBuilder = new StringBuilder();
                // ProjectId and Score are written without quotes, so the project id must be
                // numeric; the answer string is inserted as-is.
                sBuilder.append("{\"PersonalId\":\"").append(mUser.getPersonalId()).append("\"").append(",")
                        .append("\"ProjectId\":").append(mProject.getId()).append(",").append("\"Answers\":\"")
                        .append(ans).append("\"").append(",").append("\"Score\":").append(score).append(",")
                        .append("\"IsPassExam\":").append(Boolean.toString(mScore >= passScore)).append("}");

                CommonData data = ServiceUtil.saveExam(sBuilder.toString());

                Message message = mSaveExamHandler.obtainMessage();
                message.what = data.isSuccess() ? 1 : 0;
                message.obj = data.getMsg();
                mSaveExamHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * A failed save with a passing score allows another submit. Otherwise a failing score ends the
     * exam, and a passing one marks the project passed and uploads face images.
     */
    Handler mSaveExamHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            showProgressDialog(false);
            // isSubmiting is cleared only on this path; on the other paths it stays set until the
            // activity finishes.
            if (msg.what == 0 && mScore >= passScore) {
                isSubmiting = false;
                Toast.makeText(OnlineCheckActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            } else {
                String scoreText = "成绩为<" + mScore + ">，";
                if (mScore < passScore) {
                    Toast.makeText(OnlineCheckActivity.this, scoreText + "您未通过考核，请重新答题", 3000).show();
                    OnlineCheckActivity.this.finish();
                } else {
                    // The project object is updated directly, so other readers of the same object
                    // see the passed state.
                    mProject.setIsPassExam("true");
                    Toast.makeText(OnlineCheckActivity.this, scoreText + "您通过考核", 3000).show();
                    doSaveFaceImages();
                }
            }
        };
    };

    // 转移客户端人脸特征识别到服务器处理
    private void doFaceRecognitionByMobile(final String faceBase64, final int faceImgType) {
        // Sends one Base64 photo on a worker thread. Type 1 saves it as the exam photo, any other
        // type runs recognition; both report through mFaceRecognitionByMobileHandler.
        showProgressDialog(true);
        Toast.makeText(this, "上传中...", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                FaceRecognitionUtil faceUtil = new FaceRecognitionUtil();
                CommonData data;
                if (faceImgType == 1) {
                    data = faceUtil.saveFaceImageByExamByJson(mUser.getPersonalId(), mProject.getWorkId(), faceBase64);
                } else {// face recognition

                    String faceBack = faceUtil.faceRecognitionPhotoByMobile(mUser.getPhoneNumber(), faceBase64, 2,
                            Integer.parseInt(mProject.getWorkId()), 0);
                    data = CommonService.getCommonData(faceBack);
                }

                Log.i("bobby", ">>>>>>faceType=" + faceImgType);
                boolean isPassFace = false;
                // A check passes only if the call succeeded and its return data parses as "true";
                // a null result counts as a failure.
                if (data != null && data.isSuccess()) {
                    isPassFace = Boolean.parseBoolean(data.getRntData());
                }

                Message message = mFaceRecognitionByMobileHandler.obtainMessage();
                // Codes: 1 uploaded, 0 upload failed, 2 recognised, 3 not recognised.
                int msgType = 0;
                if (isPassFace) {
                    msgType = (faceImgType == 1) ? 1 : 2;
                } else {
                    msgType = (faceImgType == 1) ? 0 : 3;
                }
                message.what = msgType;
                mFaceRecognitionByMobileHandler.sendMessage(message);
            }
        }).start();
    }

    // 动态人脸识别
    private void doFaceRecognitionByDynamic(final String faceBase64, final String faceBase64List,
            final String faceRandomList) {
        // Skipped while paused, so no upload starts after onPause.
        if (isFace) return;
        
        // Resetting the photo count means the next attempt overwrites the slots from 0.
        mfacePicCount = 0;
        showProgressDialog(true);

        m_motionNum.setVisibility(View.GONE);
        showMsg("上传中...");
        new Thread(new Runnable() {

            @Override
            public void run() {
                FaceRecognitionUtil faceUtil = new FaceRecognitionUtil();
                String faceBack = faceUtil.faceRecognitionPhotoByDynamic(mUser.getPhoneNumber(), faceBase64,
                        faceBase64List, faceRandomList, 2, Integer.parseInt(mProject.getWorkId()), 0);

                CommonData data = CommonService.getCommonData(faceBack);

                boolean isPassFace = false;
                if (data.isSuccess()) {
                    isPassFace = Boolean.parseBoolean(data.getRntData());
                }
                Log.i("OnlineCheckActivity", "myFaceSimilary = " + isPassFace);

                Message message = mFaceRecognitionByDynHandler.obtainMessage();
                message.what = isPassFace ? 1 : 0;
                message.obj = data.getMsg();
                mFaceRecognitionByDynHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Uploads each stored image path in turn and stops at the first failure. An empty list counts
     * as success, so the flow goes straight on to audit or the project switch.
     */
    protected void doSaveFaceImages() {
        if (isFace) return;

        showProgressDialog(true);
        final FaceRecognitionUtil faceUtil = new FaceRecognitionUtil();

        new Thread(new Runnable() {

            @Override
            public void run() {

                boolean isSuccess = true;
                String msg = "";
                for (int i = 0; i < mImageFiles.size(); i++) {
                    String faceBack = faceUtil.saveFaceImageByExam(mUser.getPersonalId(), mImageFiles.get(i));
                    CommonData commonData = CommonService.getCommonData(faceBack);
                    isSuccess = commonData.isSuccess();
                    if (!isSuccess) {
                        msg = commonData.getMsg();
                        break;
                    }
                }

                Message message = mSaveFaceImageByExamHandler.obtainMessage();
                message.what = isSuccess ? 1 : 0;
                message.obj = msg;
                mSaveFaceImageByExamHandler.sendMessage(message);
            }
        }).start();
    }

    private byte[] handlerBitmap(byte[] data) {
        // Any null bitmap from ImageUtil leaves the original JPEG bytes unchanged.
        Bitmap bm = ImageUtil.compBitmap(data, 0, 320.0f);
        if (null != bm) {
            Matrix matrix = new Matrix();
            matrix.reset();

            // A 270 degree rotation turns the front-camera capture upright before it is re-encoded
            // as JPEG at quality 100.
            matrix.setRotate(270);
            Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            bm.recycle();

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, os);
            rotated.recycle();
            data = os.toByteArray();
        }

        return data;
    }

    /**
     * Asks the service to move to the next project; handler_projectChange shows the result and
     * then finishes the activity.
     */
    protected void changeProject() {
        showProgressDialog(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                CommonData data = ServiceUtil.changeCurProject(mProject.getId());

                Message message = handler_projectChange.obtainMessage();
                message.obj = Boolean.parseBoolean(data.getSuccess());
                handler_projectChange.sendMessage(message);
            }
        }).start();
    }

    /**
     * Files a post-exam audit request for the current project; a success continues to doFinish.
     */
    private void sendToExamAudit() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                // 审核考试
                CommonData data = ServiceUtil.auditExamApply(mProject.getId());

                Message message = mExamAuditHandler.obtainMessage();
                message.what = data.isSuccess() ? 1 : 0;
                message.obj = data.getMsg();
                mExamAuditHandler.sendMessage(message);
            }
        }).start();
    }

    private void doFinish() {
        changeProject();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is false only after onPause, so the first resume does not start a timer; the
        // paper handler starts that one.
        if (!isCountDownTime) {
            countDownTime();
        }

        isCountDownTime = true;
        MobclickAgent.onResume(this); // 友盟统计

        // On every resume after the first, a face check starts at once, with the capture state
        // reset.
        if (!isFirst) {
            isFace = false;
            if (getNeedFace()) {
                mInCamera = false;
                mfacePicCount = 0;
                // Fresh photo slots drop any photos from an interrupted gesture sequence;
                // mdynFaceIndexes keeps its old values until they are overwritten.
                mfacePic = new String[this.m_CheckTimes + 1];
                takePicture(isDynCheckFace() ? dynCheckDownTime() : 5, isDynCheckFace());
            }
        }

        isFirst = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // 取消倒数计时
        isCountDownTime = false;
        // The interrupt wakes the sleeping timer thread so that it returns instead of ticking once
        // more.
        if (t_countDownTime != null) {
            t_countDownTime.interrupt(); // onResume starts it again
        }

        // stop the counter
        tv_CheckTime.setText("");
        mFaceCountDownHandler.removeCallbacksAndMessages(null);// stop the face count down timer
        mFaceCountDownHandler2.removeCallbacksAndMessages(null);

        // isFace stops the capture threads and the countdown handlers; mInCamera makes takePicture
        // refuse until onResume clears it.
        isFace = true;
        mInCamera = true;
        setFaceBoxVisible(false);
    }

}
