package com.valrorix.android.app;

import android.content.Context;

import com.valrorix.android.businessentities.UserProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** The signed-in user's profile, kept as a serialized file in the app's files folder. */
public class ENDDataStore {

	private static final String FILE = "user_profile.ser";
	private static File file;

	private static File fileFor(Context context) {
		file = new File(context.getFilesDir(), FILE);
		return file;
	}

	public static UserProfile getUserProfile(Context context) {
		File f = fileFor(context);
		if (!f.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
			try {
				return (UserProfile) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveUserProfile(UserProfile profile, Context context) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileFor(context)));
			try {
				out.writeObject(profile);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Forgets the profile saved or read last. */
	public static void clearUserProfile() {
		if (file != null) {
			file.delete();
		}
	}
}
