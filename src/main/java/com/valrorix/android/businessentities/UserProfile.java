/*
 * Holds a user's profile as a Serializable bean: names, email, birth date parts, postal code,
 * gender, two index values, an image URL and three preference flags. Getters and setters store and
 * return values as given, with no validation, so nothing checks that day, month and year form a
 * real date.
 */
package com.valrorix.android.businessentities;

import java.io.Serializable;

public class UserProfile implements Serializable{
	
	/**
	 * Pinned to 1L so previously serialized profiles still deserialize after compatible edits;
	 * changing it makes old streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String username;
	private String lastname;
	private String firstname;
	private String email;	
	/**
	 * Day and month are ints but the year is a String, so an unset day or month reads 0 while an
	 * unset year reads null.
	 */
	private int bDay;
	private int bMonth;
	private String bYear;	
	private String postalCode;
	private String gender;
	/**
	 * countryIndex and yearIndex default to 0, which cannot be told apart from a caller explicitly
	 * setting 0.
	 */
	private int countryIndex;
	private int yearIndex;
	/**
	 * Both mail preferences start true, so a new profile opts in to the newsletter and promotions
	 * until a setter turns them off, while isSubscriber starts false.
	 */
	private boolean receiveNewsLetterByMail = true;
	private boolean receivePromotions = true;
	private boolean isSubscriber = false;
	private String imageUrl;
	
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUsername(String userName)
	{
		this.username = userName;		
	}
	
	public String getUsername()
	{
		return username;		
	}
	
	public void setLastname(String lastName)
	{
		this.lastname = lastName;		
	}
	
	public String getLastname()
	{
		return lastname;		
	}
	
	public void setFirstname(String firstName)
	{
		this.firstname = firstName;		
	}
	
	public String getFirstname()
	{
		return firstname;		
	}

	public void setEmail(String email)
	{
		this.email = email;		
	}
	
	public String getEmail()
	{
		return email;		
	}
	
	public void setbDay(int bDay)
	{
		this.bDay = bDay;		
	}
	
	public int getbDay()
	{
		return bDay;		
	}
	
	public void setbMonth(int bMonth)
	{
		this.bMonth = bMonth;		
	}
	
	public int getbMonth()
	{
		return bMonth;		
	}
	
	public void setbYear(String bYear)
	{
		this.bYear = bYear;		
	}
	
	public String getbYear()
	{
		return bYear;		
	}
	
	public void setPostalCode(String postalCode)
	{
		this.postalCode = postalCode;		
	}
	
	public String getPostalCode()
	{
		return postalCode;		
	}
	
	public void setGender(String gender)
	{
		this.gender = gender;		
	}
	
	public String getGender()
	{
		return gender;		
	}
	
	public void setCountryIndex(int countryIndex)
	{
		this.countryIndex = countryIndex;		
	}
	
	public int getCountryIndex()
	{
		return countryIndex;		
	}
	
	public void setYearIndex(int yearIndex)
	{
		this.yearIndex = yearIndex;		
	}
	
	public int getYearIndex()
	{
		return yearIndex;		
	}
	
	public void setSubscriber(boolean isSubscriber)
	{
		this.isSubscriber = isSubscriber;		
	}
	
	public boolean isSubscriber()
	{
		return isSubscriber;		
	}
	
	public void setReceivePromotions(boolean receivePromotions)
	{
		this.receivePromotions = receivePromotions;		
	}
	
	public boolean isReceivePromotions()
	{
		return receivePromotions;		
	}
	
	public void setReceiveNewsLetterByMail(boolean receiveNewsLetterByMail)
	{
		this.receiveNewsLetterByMail = receiveNewsLetterByMail;		
	}
	
	public boolean isReceiveNewsLetterByMail()
	{
		return receiveNewsLetterByMail;		
	}

}
