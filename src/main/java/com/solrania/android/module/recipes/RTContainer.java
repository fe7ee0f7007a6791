/*
 * Tracks each recipe step by its flattened position: its id, the users currently at it, and its
 * picture names, plus one pending photo hash. initSteps must run first. It gives positions in part
 * order, then step order, and every other lookup uses those indices. The users are held three
 * ways, in mUsers and in per-step lists keyed by position and by step id; addUser and remove keep
 * all three in line. updateRTPhoto rebuilds the picture lists and clears the pending hash once a
 * server picture name contains it.
 */
package com.solrania.android.module.recipes;

import android.graphics.Bitmap;

import com.solrania.gson.model.RecipeDetails;
import com.solrania.gson.model.RecipeStep;
import com.solrania.gson.model.RecipeSteps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RTContainer {
    /**
     * Set by setMD5Bitmap; hasNewPic reports true while it is non-null.
     */
    private String mTempPicHash = null;
    private Bitmap mTempBitmap;
    /**
     * Step position of the temporary bitmap, with -1 meaning none.
     */
    private int mTempBitampPosition = -1;

    /**
     * Picture names per step position, each list copied from the recipe.
     */
    private HashMap<Integer, List<String>> mPicsStep = new HashMap<Integer, List<String>>();

    /**
     * The same users as mStepUser, keyed by step id instead of position.
     */
    private HashMap<String, List<RTUser>> mStepIdUser = new HashMap<String, List<RTUser>>();
    private List<String> mStepsId = new ArrayList<String>();
    private HashMap<Integer, List<RTUser>> mStepUser = new HashMap<Integer, List<RTUser>>();
    public List<RTUser> mUsers = new ArrayList<RTUser>();

    /**
     * Positions run across parts: with parts of 3 and 2 steps, the second part's first step gets
     * position 3, and the positions end at 4.
     */
    public void initSteps(RecipeDetails recepe) {
        for (RecipeSteps part : recepe.getAllRecipeSteps()) {
            for (RecipeStep step : part.getAllrecipeSteps()) {
                mStepsId.add(step.getStepId());
                mStepUser.put(mStepsId.size() - 1, new ArrayList<RTUser>());
                mStepIdUser.put(step.getStepId(), new ArrayList<RTUser>());

                List<String> pics = new ArrayList<String>();
                pics.addAll(step.getListsOfPics());
                mPicsStep.put(mStepsId.size() - 1, pics);
            }
        }
    }


    /**
     * Removing first keeps each user at a single step. A negative last step only removes the user;
     * a position must be below the step count, or mStepsId.get throws.
     */
    public void addUser(RTUser user) {
        remove(user);
        int position = user.getLastStep();
        if (position >= 0) {
            mUsers.add(user);
            String stepId = mStepsId.get(position);
            mStepIdUser.get(stepId).add(user);
            mStepUser.get(position).add(user);
        }
    }


    /**
     * Matches by getId, not by object equality, and strips that id from every step list. The user
     * leaves mUsers only after the loop, so the list is not changed while it is being iterated.
     */
    public void remove(RTUser user) {
        int userArrayPos = -1;
        for (RTUser localUser : mUsers) {
            if (localUser.getId().equals(user.getId())) {
                for (Map.Entry<Integer, List<RTUser>> stepUser : mStepUser.entrySet()) {
                    Integer stepPos = stepUser.getKey();
                    List<RTUser> users = stepUser.getValue();
                    int lUser = -1;
                    for (RTUser tUser : users) {
                        if (tUser.getId().equals(user.getId())) {
                            // If one list holds the id more than once, only the last match is
                            // removed.
                            lUser = users.indexOf(tUser);
                        }
                    }
                    if (lUser != -1) {
                        users.remove(lUser);
                    }
                    mStepUser.put(stepPos, users);
                }
                for (Map.Entry<String, List<RTUser>> stepIdUser : mStepIdUser.entrySet()) {
                    String stepId = stepIdUser.getKey();
                    List<RTUser> users = stepIdUser.getValue();
                    int lUser = -1;
                    for (RTUser tUser : users) {
                        if (tUser.getId().equals(user.getId())) {
                            lUser = users.indexOf(tUser);
                        }
                    }
                    if (lUser != -1) {
                        users.remove(lUser);
                    }
                    mStepIdUser.put(stepId, users);
                }
                userArrayPos = mUsers.indexOf(localUser);
            }
        }
        // removed after iterating so the list is not modified mid-loop
        if (userArrayPos != -1) {
            mUsers.remove(userArrayPos);
        }

    }


    /**
     * Linear search by id; returns null when no user has it.
     */
    public RTUser getUser(String id) {
        for (RTUser localUser : mUsers) {
            if (localUser.getId().equals(id)) {
                return localUser;
            }
        }
        return null;
    }


    /**
     * Returns the internal list itself, or null for an id that initSteps never saw.
     */
    public List<RTUser> getUsersForStepId(String stepId) {
        return mStepIdUser.get(stepId);
    }


    public List<RTUser> getUsersForPosition(int position) {
        return mStepUser.get(position);
    }


    public List<RTUser> getUsers() {
        return mUsers;
    }

    public void setMD5Bitmap(String md5) {
        mTempPicHash = md5;
    }

    public boolean hasNewPic() {
        return mTempPicHash != null;
    }


    public Bitmap getTempBitmap() {
        return mTempBitmap;
    }

    public boolean hasTempBitmapForStepPosition(int position) {
        return position == mTempBitampPosition;
    }


    /**
     * The counter must follow the same part-then-step order as initSteps, so that rebuilt lists
     * land on the same positions.
     */
    public void updateRTPhoto(RecipeDetails recipe) {
        int position = 0;
        for (RecipeSteps part : recipe.getAllRecipeSteps()) {
            for (RecipeStep step : part.getAllrecipeSteps()) {
                List<String> pics = new ArrayList<String>();

                for (String pic : step.getListsOfPics()) {
                    // A substring match means a server name that embeds the pending hash counts as
                    // the upload arriving; the hash and the bitmap position are cleared, and the
                    // bitmap is recycled.
                    if (mTempPicHash != null && pic.contains(mTempPicHash)) {
                        mTempPicHash = null;
                        if (mTempBitmap != null)
                            mTempBitmap.recycle();
                        mTempBitampPosition = -1;
                    }
                }
                pics.addAll(step.getListsOfPics());
                mPicsStep.put(position++, pics);
            }
        }
    }


    public List<String> getRecipePhotosForStepPosition(int position) {
        return mPicsStep.get(position);
    }


    /**
     * Out-of-range positions, including negative ones, return null.
     */
    public String getStepIdByPosition(int pos) {
        if (pos >= 0 && pos < mStepsId.size()) {
            return mStepsId.get(pos);
        }
        return null;
    }

}
