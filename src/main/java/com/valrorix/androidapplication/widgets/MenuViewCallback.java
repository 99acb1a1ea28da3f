/*
 * Turns clicks on menu item views into calls to named abstract methods by switching on the view
 * id. MenuView registers one instance as the click listener of every item. MenuView also calls
 * onOpen and onClose when its show and hide animations end. A subclass supplies all the handlers.
 */
package com.valrorix.androidapplication.widgets;

import android.view.View;

import com.valrorix.androidapplication.R;

/**
 * MenuViewCallback
 */
public abstract class MenuViewCallback implements View.OnClickListener
{
	@Override
	public void onClick(View v) 
	{
		// Switching on R.id values requires them to be compile-time constants. Ids without a case,
		// such as item_otros_servicios, which MenuView wires, fall to default and do nothing.
		switch (v.getId()) 
		{
		case R.id.item_portada:
			onPortada();
			break;

		case R.id.item_ultima_hora:
			onBreakingNews();
			break;

		case R.id.item_videos:
			onVideos();
			break;
			
		case R.id.item_fotos:
			onPhotos();
			break;
			
		case R.id.item_send_news:
			onSendNews();
			break;
			
		case R.id.item_noticias:
			onNews();
			break;
			
		case R.id.item_internacionales:
			onWorld();
			break;
			
		case R.id.item_negocios:
			onBusiness();
			break;
			
		case R.id.item_deportes:
			onSports();
			break;
			
		case R.id.item_entretenimiento:
			onEntertainment();
			break;
			
		case R.id.item_lifestyles:
			onLifeStyle();
			break;
			
		case R.id.item_caza_noticias:
			onNewsHunters();
			break;
			
		case R.id.item_horoscopo:
			onHoroscopo();
			break;

		case R.id.item_cine:
			onCine();
			break;
			
		case R.id.item_loteria:
			onSuerte();
			break;
			
		case R.id.item_clima:
			onClima();
			break;
			
		// item_home is routed to onClasificados, and item_loteria above goes to onSuerte, so
		// handler names don't always match the id names.
		case R.id.item_home:
			onClasificados();
			break;
			
		case R.id.item_cars:
			onCars();
			break;
			
		case R.id.item_housing:
			onHousing();
			break;
			
		case R.id.item_jobs:
			onJobs();
			break;
			
		case R.id.item_pets:
			onPets();
			break;
			
		case R.id.item_ofertas:
			onOfertas();
			break;
			
		case R.id.item_rests:
			onRestos();
			break;
			
		case R.id.item_shoppers:
			onShoppers();
			break;
			
		case R.id.item_about:
			onInfo();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Called right after menu opened (after animation ends) 
	 */
	public abstract void onOpen();
	
	/**
	 * Called right after menu closed (after animation ends)
	 */
	public abstract void onClose();
	
	/**
	 * Menu items click callback
	 */
	public abstract void onPortada();
	/**
	 * Each handler below is reached only through the matching case in onClick.
	 */
	public abstract void onBreakingNews();
	public abstract void onVideos();
    public abstract void onPhotos();
    
    public abstract void onSendNews();
    public abstract void onNews();
    public abstract void onBusiness();
    public abstract void onSports();
    public abstract void onEntertainment();
    public abstract void onLifeStyle();
    public abstract void onWorld();
    public abstract void onNewsHunters();
    
    public abstract void onHoroscopo();
    public abstract void onCine();
    public abstract void onSuerte();
    public abstract void onClima();
    
    public abstract void onClasificados();
    public abstract void onCars();
    public abstract void onHousing();
    public abstract void onJobs();
    public abstract void onPets();
    
    public abstract void onOfertas();
    public abstract void onRestos();
    public abstract void onShoppers();
    public abstract void onInfo();
}
