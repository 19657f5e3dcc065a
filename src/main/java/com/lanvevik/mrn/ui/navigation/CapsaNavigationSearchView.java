/*
 * CapsaNavigationSearchView is the keyword entry screen of navigation search. Every text change
 * asks for input tips in the given city and lists their names. Empty input instead lists up to 20
 * keywords saved under the current user with the tag "NAVI". The Enter key, the search icon or a
 * tap on a row opens a new CapsaNavigationResultView for that keyword. mSearchItems holds both
 * what the list shows and what a row tap reads, so it is replaced together with the adapter every
 * time the list changes.
 */
package com.lanvevik.mrn.ui.navigation;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.util.CapsaLog;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CapsaNavigationSearchView extends CapsaNavigationBaseView implements View.OnClickListener {
    private final String TAG = "CapsaNavigationSearchActivity";
    private View mView;
    private TextView mActionBarTextView;
    private EditText mSearchEditText;
    private ListView mSearchListView;
    private ImageView mSearchImageView;
    private CapsaNavigationSearchAdapter mSearchAdapter;
    /**
     * Strings now shown in the list; a row's position indexes into it when tapped. It is replaced,
     * never changed in place, each time the list content changes.
     */
    private List<String> mSearchItems = new ArrayList<String>();

    private String mCity;
    
    /**
     * Hash of the last trimmed text sent for tips. It is reset to -1 on empty input, so typing the
     * same text again after clearing sends a new request.
     */
    private int mLastSearchQueryHashCode=-1;
    
    public CapsaNavigationSearchView(CapsaNavigationActivity activity, String city) {
        super(activity);
        this.mCity = city;
    }

    public void initTitlebar(View view) {
        RelativeLayout backLayout = (RelativeLayout) view.findViewById(R.id.actionbar_back_layout);
        if (backLayout != null) {
            backLayout.setOnClickListener(this);
            mActionBarTextView = (TextView) view.findViewById(R.id.actionbar_actionbar_title);
            mActionBarTextView.setText(R.string.navigation_map_search);
        }
    }

    @Override
    public void init() {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_navigation_search, null);
        // onResume does nothing in this view, so the toolbar and title are set only here.
        getActivity().setSupportActionBar(getActivity().getActionBarToolbar());
        getActivity().setActionBarTitle(R.string.navigation_map_search);
        initTitlebar(mView);
        mSearchEditText = (EditText) mView.findViewById(R.id.navigation_search_edittext);
        mSearchListView = (ListView) mView.findViewById(R.id.navigation_search_listview);
        mSearchImageView = (ImageView) mView.findViewById(R.id.navigation_search_icon);
        mSearchImageView.setOnClickListener(this);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so "abc " and "abc" count as the same query.
                final String newText = s.toString().trim();
                // A new Inputtips is created on every change, even when no request is sent below.
                Inputtips inputTips = new Inputtips(getActivity(), new Inputtips.InputtipsListener() {
                    @Override
                    public void onGetInputtips(List<Tip> sList, int recode) {
                        // Nonzero codes are dropped and the list keeps what it had.
                        if (recode == 0) {
                            CapsaLog.d("s = " + newText);
                            // Tips are applied only if the field still holds the text they were
                            // asked for; after typing "ab" then "abc", a late reply for "ab" is
                            // ignored.
                            if (newText.equals(mSearchEditText.getText().toString().trim())) {
                                mSearchItems = new ArrayList<String>();
                                for (int i = 0; i < sList.size(); i++) {
                                    mSearchItems.add(sList.get(i).getName());
                                }
                                mSearchAdapter = new CapsaNavigationSearchAdapter(getActivity(), 0, mSearchItems);
                                mSearchListView.setAdapter(mSearchAdapter);
                                mSearchAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                try {
                    if (!newText.equals("")) {
                        int currentQueryHashCode=newText.hashCode();
                        // Text whose hash matches the last request is skipped; adding a trailing
                        // space changes the field but not the trimmed text, so no new request is
                        // sent.
                        if(currentQueryHashCode!=mLastSearchQueryHashCode){
                            mLastSearchQueryHashCode=currentQueryHashCode;
                            inputTips.requestInputtips(newText, mCity);
                        }else{
                            CapsaLog.d("don't request it");
                        }
                    }else{
                        // Clearing the field shows saved keywords again in place of tips.
                        mLastSearchQueryHashCode=-1;
                        initListviewWhenEmptyInput();
                        
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                CapsaLog.d("keyCode == %s", keyCode);
                // Only the key-down event of Enter searches, so one press searches once; returning
                // false lets the EditText still handle the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    CommonUtil.closeInputMethodWindow(getActivity(), mSearchEditText);
                    search();
                }
                return false;
            }
        });

        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
                // The position indexes whichever list is shown, tips or saved keywords.
                if (mSearchItems != null) {
                    search(mSearchItems.get(position));
                }
            }
        });
        
        // Saved keywords are shown before anything is typed.
        initListviewWhenEmptyInput();
    }
    
    /**
     * Lists up to 20 keywords with the "NAVI" tag, the tag the result view saves under. With no
     * user id, the list is left as it was.
     */
    private void initListviewWhenEmptyInput(){
        String uid=CommonApplication.getInstance().getTspUserInfoItem().getId();
        if(!TextUtils.isEmpty(uid)){
            mSearchItems=DBManager.getInstance().obtainKeyWords(uid, 20, "NAVI");
            mSearchAdapter = new CapsaNavigationSearchAdapter(getActivity(), 0, mSearchItems);
            mSearchListView.setAdapter(mSearchAdapter);
            mSearchAdapter.notifyDataSetChanged();
        }else{
            CapsaTool.Loge(TAG, "get keyword fail,empty uid");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_back_layout:
            getActivity().onActionBarBackPressed();
            break;
        case R.id.navigation_search_icon:
            search();
            break;
        default:
            break;
        }
    }

    /**
     * Uses the field text as typed, not trimmed.
     */
    private void search() {
        search(mSearchEditText.getText().toString());
    }

    /**
     * The result view's init must run before showNewView, since init creates the view that getView
     * returns and starts the search. An empty keyword only shows a toast.
     */
    private void search(String keyword) {
        if (!keyword.equals("")) {
            CapsaNavigationResultView view = new CapsaNavigationResultView(getActivity(), mCity, keyword);
            view.init();
            getActivity().showNewView(view);
            CommonUtil.closeInputMethodWindow(getActivity(), mSearchEditText);
        } else {
            getActivity().showToast(R.string.navigation_search_keyword);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public boolean canBack() {
        // The keyboard is hidden before back is allowed, and back is always allowed.
        CommonUtil.closeInputMethodWindow(getActivity(), mSearchEditText);
        return true;
    }
}
