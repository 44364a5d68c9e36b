/*
 * Shows two image carousels of tutorial steps, one with five removephone images and one with seven
 * resetkey images, plus a button wired to MultiClickListener with index 0. Each carousel gets its
 * own BannerHiIndicator using the same normal and focus dot drawables, and the same settings: no
 * auto-play, looping, 1000 ms scroll and 5000 ms interval. Each is bound through BannerBinder with
 * this activity and an index, 1 for the remove carousel and 0 for the reset one.
 */
package com.dalnetro.chatsgo.activity

import androidx.viewbinding.ViewBinding
import app.binding.ForgetKeyBinding
import app.transfer.BannerBinder
import app.transfer.MultiClickListener


import com.dalnetro.chatsgo.R
import com.dalnetro.chatsgo.base.BaseActivity
import com.dalnetro.chatsgo.bean.PrepareBannerMo

import app.banner.indicator.BannerHiIndicator

//忘记 解锁key教程 页面
class ForgetKeyActivity : BaseActivity<ForgetKeyBinding>() {
    companion object {
        /** Read by the click callbacks only so that this class is initialised first. */
        const val `$r8$clinit` = 0
    }


    override fun createBinding(): ViewBinding {
        return ForgetKeyBinding.inflate(
            layoutInflater
        )
    }

    override fun initView() {

    }

    override fun initData() {
        binding.forgetButton.setOnClickListener(MultiClickListener(0, this));

        //移除Phone
        var bannDatas_1 =  ArrayList<PrepareBannerMo>();
        // The list order sets the order in which the banner receives the images, removephone1
        // first and removephone5 last.
        bannDatas_1.add(PrepareBannerMo(R.drawable.removephone1))
        bannDatas_1.add(PrepareBannerMo(R.drawable.removephone2))
        bannDatas_1.add(PrepareBannerMo(R.drawable.removephone3))
        bannDatas_1.add(PrepareBannerMo(R.drawable.removephone4))
        bannDatas_1.add(PrepareBannerMo(R.drawable.removephone5))
        var iteaAdapt_1 = BannerHiIndicator(this);
        iteaAdapt_1?.setPointNormal(R.drawable.point_normal);
        iteaAdapt_1?.setPointFoucs(R.drawable.point_focus);
        // Every setter returns the banner, so the whole setup is one chain; the data list and item
        // layout are passed together in setBannerData.
        binding.forgetBannerRemove
            .setHiIndicator(iteaAdapt_1)
            .setAutoPlay(false)
            .setLoop(true)
            .setScrollDuration(1000)
            .setIntervalTime(5000)
            .setBannerData(
                bannDatas_1,
                R.layout.prepare_link_view
            )
            .setBindAdapter(BannerBinder(this, 1));

        //重置Key
        var bannDatas_0 =  ArrayList<PrepareBannerMo>();
        // Seven entries, resetkey1 through resetkey7, in the order the banner receives them.
        bannDatas_0.add(PrepareBannerMo(R.drawable.resetkey1))
        bannDatas_0.add(PrepareBannerMo(R.drawable.resetkey2))
        bannDatas_0.add(PrepareBannerMo(R.drawable.resetkey3))
        bannDatas_0.add(PrepareBannerMo(R.drawable.resetkey4))
        bannDatas_0.add(PrepareBannerMo(R.drawable.resetkey5))
        bannDatas_0.add(PrepareBannerMo(R.drawable.resetkey6))
        bannDatas_0.add(PrepareBannerMo(R.drawable.resetkey7))
        var iteaAdapt_0 = BannerHiIndicator(this);
        iteaAdapt_0?.setPointNormal(R.drawable.point_normal);
        iteaAdapt_0?.setPointFoucs(R.drawable.point_focus);
        // Same settings as the remove carousel, but the item layout is given as a raw resource id
        // and the binder gets index 0.
        binding.forgetBannerReset
            .setHiIndicator(iteaAdapt_0)
            .setAutoPlay(false)
            .setLoop(true)
            .setScrollDuration(1000)
            .setIntervalTime(5000)
            .setBannerData(
                bannDatas_0,
                2131427418
            )
            .setBindAdapter(BannerBinder(this, 0));


    }
}
