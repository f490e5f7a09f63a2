/*
 * Shows the start screen: a member id field and six buttons. Five of the buttons open a screen
 * that carries the typed id as vp_mb_id, and the sixth begins game-services sign-in. Every
 * creation of the activity also asks the library to report mission completion, passing the debug
 * flag as the log switch.
 */
package com.velnero.Quizland;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garnevio.cashtree.agentcpe.CashTree;

/*
 * 시작 화면: 회원 번호를 받아 각 화면을 연다
 */
public class Quiz extends Activity implements View.OnClickListener {
	public static Context mContext;
	public static final String MERCHANT_ID = "YOUR_CASHTREE_MERCHANT_ID";
	private EditText memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz);
		// Kept static so other classes can reach this activity as a context.
		mContext = this;

		memberId = (EditText) findViewById(R.id.memberId);
		int[] buttons = { R.id.rank, R.id.profile, R.id.popup, R.id.advert, R.id.introduce, R.id.google };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}

		// 미션 완료 보고
		CashTree.completed(this, MERCHANT_ID, BuildConfig.DEBUG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rank:
			open(QuizRank.class);
			break;
		case R.id.profile:
			open(QuizProfileDetail.class);
			break;
		case R.id.popup:
			open(QuizPopup.class);
			break;
		case R.id.advert:
			open(QuizAdvert.class);
			break;
		case R.id.introduce:
			open(QuizIntroduce.class);
			break;
		case R.id.google:
			QuizGoogle.gameServicesSignIn();
			break;
		}
	}

	private void open(Class<?> screen) {
		Intent intent = new Intent(this, screen);
		// The field is read at click time, so an empty field sends an empty id.
		intent.putExtra("vp_mb_id", memberId.getText().toString());
		startActivity(intent);
	}
}
