package com.fenretro.inteligentthemometer.ui.massager.program;

/**
 * Presenter of the position list. The screen loads its positions itself (getSite, or the built-in
 * list), so there is nothing to do here yet.
 */
public class ProgramPresenter implements ProgramContract.Presenter {

    private final ProgramContract.View mView;

    public ProgramPresenter(ProgramContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void onTabChange() {
    }

    @Override
    public void initData() {
    }
}
