package com.callevo.activity;

/**
 * 问卷页面 (CALLEVO.Questionnaire)：在 SDK 的 H5 页面里打开 intent 的 "url"；页面提交时调用
 * JsInterface.JavascriptSubmitQuestionnaire，回调游戏的 QuestionnaireCallbackListener 并关闭本页。
 */
public class FyQuestionnaireActivity extends FyGameActivity {
}
