package com.belnovio.uiplugin.player;

/**
 * Only ordinals are logged, so reordering or inserting constants changes the meaning of past log
 * entries.
 */
public enum SportsLogStatus {
	VideoReady, // 视频可用
	WillShowSports,	// 开始运动倒计时
	CancelWillShowSports,	// 阻止运动倒计时
	StartSports_Auto,	// 自动跳出运动界面
	StartSports_Manual,	// 手动点击开始运动
	CreatePlayer,		// 创建播放器
	StartSportsPlaying,		// 开始播放视频
	DoneSports_Auto,	// 运动自动完成
	DoneSports_Manual,	// 运动手动完成
	FinishSports_Manual,	// 退出运动
	FinishSports_Destory,	// 界面关闭
	QuitPlayerDialog,		// 是否退出对话框
	QuitPlayerDialog_OK,	// 确认退出
	QuitPlayerDialog_Cancel,	// 取消退出
	FinishSports_BackPressed, // 返回键退出运动
	ToStartSportsAgain,	// 重新开始运动
}
