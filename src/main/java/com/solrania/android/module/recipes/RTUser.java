/*
 * Keeps a user's identity and the ordered step numbers they have been at, as a position history.
 * Each add path appends a step only when it differs from the last one, so consecutive repeats
 * collapse: adding 2, 2, 3 gives [2, 3].
 */
package com.solrania.android.module.recipes;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RTUser {

	@SerializedName("name")
	private String userName;

	@SerializedName("id")
	private String userId;

	private String userPhoto;

	private List<Integer> steps;

	/**
	 * A currentStep of -1 means no position and leaves the history empty; any other value becomes
	 * the only entry.
	 */
	public RTUser(String userName, String userId, String userPhoto,
			int currentStep) {
		this.userName = userName;
		this.userId = userId;
		this.userPhoto = userPhoto;
		this.steps = new ArrayList<Integer>();
		if (currentStep != -1) {
			if (steps.size() > 0) {
				if (steps.get(steps.size() - 1) != currentStep)
					steps.add(currentStep);
			} else if (steps.size() == 0)
				steps.add(currentStep);
		}
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public RTUser updatePosition(int currentStep) {
		if (steps.size() > 0) {
			if (steps.get(steps.size() - 1) != currentStep)
				steps.add(currentStep);
		} else if (steps.size() == 0)
			steps.add(currentStep);
		return this;
	}

	/**
	 * Returns -1 for an empty history, where get(-1) throws and is caught.
	 */
	public int getLastStep() {
		int step = -1;
		try {
			step = steps.get(steps.size() - 1);
		} catch (Exception e) {
		}
		return step;
	}

	/**
	 * The copy shares the source's steps list, so steps added through either object show in both.
	 */
	public RTUser(RTUser user) {
		this.userId = user.getId();
		this.userName = user.getUserName();
		this.userPhoto = user.getPhoto();
		this.steps = user.getSteps();
	}

	public List<Integer> getSteps() {
		return steps;
	}

	public String getUserName() {
		return userName;
	}

	public String getId() {
		return userId;
	}

	public String getPhoto() {
		return userPhoto;
	}

	public void addCurrentStep(int stepNumber) {
		if (steps.size() > 0) {
			if (steps.get(steps.size() - 1) != stepNumber)
				steps.add(stepNumber);
		} else if (steps.size() == 0)
			steps.add(stepNumber);
	}

	/**
	 * Two users count as equal when their ids match; name, photo and steps are not compared.
	 */
	public boolean equals(RTUser user) {
		return this.userId.equals(user.getId());
	}

	/**
	 * For [3, 5, 7] this returns 5; with fewer than two steps it returns -1.
	 */
	public int getStepBefore() {
		if (steps.size() > 1)
			return steps.get(steps.size() - 2);
		else
			return -1;
	}

}
