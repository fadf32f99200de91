/*
 * Registry of card types, plus factories that turn a type id into a card view or a data model.
 * Each CardType carries a numeric id, a string name and a label string resource, with ids grouped
 * in ranges: 100s, 200s, 500s for the CONFIG_ types and 700s for the RESULT_ types. Lookups by id
 * or name scan ALL_TYPES, while createCard and createCardModel map an id through parallel
 * if-chains. Home-screen pins are kept as one comma-separated string under the preference key
 * "homepins", which addHomePin and removeHomePin read, rewrite and commit.
 */
package com.ixrevik.guide;

import android.content.SharedPreferences;

public final class CardTypes {
	/**
	 * Ids must be unique, because findById returns the first match in ALL_TYPES.
	 */
	public static final CardType CLASSIFIED = new CardType(100, "classified", R.string.classified_);
	public static final CardType DEFINITION = new CardType(101, "definition", R.string.definition);
	public static final CardType POST = new CardType(102, "post", R.string.post_);
	public static final CardType PEOPLE = new CardType(103, "people", R.string.people, R.color.brown_400, R.string.mf_person, true);
	public static final CardType ORGANIZATION = new CardType(104, "organization", R.string.organization, R.color.light_blue, R.string.mf_domain, true);
	public static final CardType CERTIFICATE = new CardType(105, "certificate", R.string.certificate);
	public static final CardType BRAND = new CardType(106, "brand", R.string.brand);
	public static final CardType PRODUCT = new CardType(107, "product", R.string.product);
	public static final CardType INGREDIENT = new CardType(108, "ingredient", R.string.ingredient);
	public static final CardType ALQURAN = new CardType(109, "alquran", R.string.alquran);
	public static final CardType FATWA = new CardType(110, "fatwa", R.string.fatwa);
	public static final CardType HADITH = new CardType(111, "hadith", R.string.hadith);
	public static final CardType EVENT = new CardType(112, "event", R.string.event, R.color.deep_purple_400, R.string.mf_event, true);
	public static final CardType PLACE = new CardType(113, "place", R.string.place, R.color.lime, R.string.mf_location_city, true);
	public static final CardType RESTAURANT = new CardType(114, "restaurant", R.string.restaurant, R.color.red_400, R.string.mf_local_restaurant, true);
	public static final CardType MOSQUE = new CardType(115, "mosque", R.string.mosque, R.color.light_green_400, R.string.mf_mosque, true);

	/**
	 * PRAYER_TIME and CONFIG_PRAYER_TIME share one label resource but have distinct ids and names.
	 */
	public static final CardType PRAYER_TIME = new CardType(200, "prayer_time", R.string.prayer_time);
	public static final CardType QIBLA_COMPASS = new CardType(201, "qibla_compass", R.string.qibla_compass);
	public static final CardType TASBEEH= new CardType(202, "tasbeeh", R.string.tasbeeh);
	public static final CardType SEARCH = new CardType(203, "search", R.string.search);
	public static final CardType QUICK_SEARCH = new CardType(204, "quick_search", R.string.quick_search);
	public static final CardType ONLINE_RADIO = new CardType(205, "online_radio", R.string.online_radio);
	public static final CardType SUBMISSION = new CardType(206, "submission", R.string.submission);
	public static final CardType QUICK_SUBMISSION = new CardType(207, "quick_submission", R.string.quick_submission);

	public static final CardType CONFIG_ACCOUNT = new CardType(500, "config_account", R.string.account);
	public static final CardType CONFIG_LOCALE = new CardType(501, "config_locale", R.string.localization);
	public static final CardType CONFIG_PRAYER_TIME = new CardType(502, "config_prayer_time", R.string.prayer_time);

	public static final CardType RESULT_BY_TYPE = new CardType(700, "result_by_type", R.string.result_by_types);
	public static final CardType RESULT_STATUS = new CardType(701, "result_status", R.string.result_status);

	/**
	 * Every lookup goes through this array, so a new constant must be added here or findById and
	 * findByName will not find it. createCard and createCardModel also need a branch for it.
	 */
	public static final CardType[] ALL_TYPES = {
		CLASSIFIED, DEFINITION, POST,
		PEOPLE, ORGANIZATION, CERTIFICATE, BRAND, PRODUCT, INGREDIENT, ALQURAN, FATWA, 
		HADITH, EVENT, PLACE, RESTAURANT, MOSQUE, PRAYER_TIME, QIBLA_COMPASS, TASBEEH, SEARCH, 
		QUICK_SEARCH, ONLINE_RADIO, SUBMISSION, QUICK_SUBMISSION, CONFIG_ACCOUNT, CONFIG_LOCALE, CONFIG_PRAYER_TIME,
		RESULT_BY_TYPE, RESULT_STATUS
	};

	/**
	 * Linear scan; returns null when no type has the id.
	 */
	public static CardType findById(int typeId) {
		for (CardType ct : ALL_TYPES) {
			if (ct.id == typeId) {
				return ct;
			}
		}
		return null;
	}
	
	/**
	 * Returns null when no name matches; the comparison is case-sensitive.
	 */
	public static CardType findByName(String name) {
		for (CardType ct : ALL_TYPES) {
			if (ct.name.equals(name)) {
				return ct;
			}
		}
		return null;
	}

	public static boolean addHomePin(String pin, boolean append) {
		// A missing key reads as empty, and splitting an empty string gives one empty item, so an
		// empty list still counts as 1 in the check below.
		String homePins = AppContext.preferences.getString("homepins", "");
		String[] items = homePins.split(",");
		// Refuses when 10 or more items are stored, so at most 10 pins are kept: with 9 stored, a
		// tenth is still added.
		if (items.length >= 10) {
			// too many pins
			return false;
		}
		// check if pin exists
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(pin)) {
				// no duplicates
				return false;
			}
		}
		// append or prepend
		if (append) {
			// Example: with "a,b" stored, appending "c" gives "a,b,c"; with nothing stored it
			// gives just "c", with no leading comma.
			if (homePins.length() > 0) {
				homePins += ",";
			}
			homePins += pin;
		}
		else {
			// Prepending "c" to "a,b" gives "c,a,b"; prepending it to an empty string gives "c".
			homePins = pin + (homePins.length() > 0 ? "," + homePins : homePins);
		}
		SharedPreferences.Editor editor = AppContext.preferences.edit();
		editor.putString("homepins", homePins);
		// commit writes the preference synchronously before true is returned; false comes only
		// from the count and duplicate checks.
		editor.commit();
		return true;
	}

	/**
	 * Maps an id to a new data model. Ids without a branch, including the tool and settings types
	 * and unknown ids, get an anonymous CardItem whose type comes from findById, which is null for
	 * an unknown id. For models made in a branch, type is not set here.
	 */
	public static CardItem createCardModel(int typeId) {
		CardItem model;
		if (typeId == CardTypes.CLASSIFIED.id) {
			model = new Business();
		}
		else if (typeId == CardTypes.DEFINITION.id) {
			model = new Resource();
		}
		else if (typeId == CardTypes.POST.id) {
			model = new Document();
		}
		else if (typeId == CardTypes.PEOPLE.id) {
			model = new Job();
		}
		else if (typeId == CardTypes.ORGANIZATION.id) {
			model = new Institution();
		}
		else if (typeId == CardTypes.CERTIFICATE.id) {
			model = new Association();
		}
		else if (typeId == CardTypes.BRAND.id) {
			model = new Charity();
		}
		else if (typeId == CardTypes.PRODUCT.id) {
			model = new Product();
		}
		else if (typeId == CardTypes.INGREDIENT.id) {
			model = new Ruling();
		}
		else if (typeId == CardTypes.ALQURAN.id) {
			model = new QuranVerse();
		}
		else if (typeId == CardTypes.FATWA.id) {
			model = new Certificate();
		}
		else if (typeId == CardTypes.HADITH.id) {
			model = new Book();
		}
		else if (typeId == CardTypes.EVENT.id) {
			model = new Event();
		}
		else if (typeId == CardTypes.PLACE.id) {
			model = new Service2();
		}
		else if (typeId == CardTypes.RESTAURANT.id) {
			model = new Center();
		}
		else if (typeId == CardTypes.MOSQUE.id) {
			model = new Company();
		}
		else if (typeId == CardTypes.RESULT_BY_TYPE.id) {
			model = new GroupCardItem();
		}
		else if (typeId == CardTypes.RESULT_STATUS.id) {
			model = new CountCardItem();
		}
		else {
			model = new CardItem() {};
			model.type = findById(typeId);
		}
		return model;
	}

	/**
	 * Builds the view for an id, passing AppContext.currentContext as its context. Every type in
	 * ALL_TYPES has a branch, and any other id returns null. The returned view has no card or
	 * flags set yet.
	 */
	public static Card2 createCard(int typeId) {
		if (typeId == CardTypes.CLASSIFIED.id) {
			return new ClassifiedCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.DEFINITION.id) {
			return new DefinitionCardView(AppContext.currentContext);
		}
		else if (typeId == CardTypes.POST.id) {
			return new PostCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.PEOPLE.id) {
			return new PeopleCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.ORGANIZATION.id) {
			return new OrganizationCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.CERTIFICATE.id) {
			return new CertificateCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.BRAND.id) {
			return new BrandCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.PRODUCT.id) {
			return new ProductCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.INGREDIENT.id) {
			return new IngredientCardView(AppContext.currentContext);
		}
		else if (typeId == CardTypes.ALQURAN.id) {
			return new QuranAudioCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.FATWA.id) {
			return new FatwaCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.HADITH.id) {
			return new HadithCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.EVENT.id) {
			return new EventCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.PLACE.id) {
			return new PlaceCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.RESTAURANT.id) {
			return new RestaurantCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.MOSQUE.id) {
			return new MosqueCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.PRAYER_TIME.id) {
			return new PrayerTimeCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.QIBLA_COMPASS.id) {
			return new QiblaCompassCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.TASBEEH.id) {
			return new TasbeehCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.SEARCH.id) {
			return new SearchCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.QUICK_SEARCH.id) {
			return new QuickSearchCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.ONLINE_RADIO.id) {
			return new OnlineRadioCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.SUBMISSION.id) {
			return new SubmitCardView(AppContext.currentContext);
		}
		else if (typeId == CardTypes.QUICK_SUBMISSION.id) {
			return new QuickSubmissionCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.CONFIG_ACCOUNT.id) {
			return new ConfigAccountCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.CONFIG_LOCALE.id) {
			return new ConfigLocaleCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.CONFIG_PRAYER_TIME.id) {
			return new PrayerTimeConfigCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.RESULT_BY_TYPE.id) {
			return new ResultByTypeCard(AppContext.currentContext);
		}
		else if (typeId == CardTypes.RESULT_STATUS.id) {
			return new ResultStatusCard(AppContext.currentContext);
		}
		else {
			return null;
		}
	}

	/**
	 * Rebuilds the list without any item equal to pin, keeping the order of the rest. Example:
	 * "a,b,c" without "b" becomes "a,c", and a pin that is not present leaves the list as it was.
	 * Returns true in every case, so the result does not tell whether anything was removed.
	 */
	public static boolean removeHomePin(String pin) {
		String homePins = AppContext.preferences.getString("homepins", "");
		String[] items = homePins.split(",");
		String newHomePins = "";
		for (int i = 0; i < items.length; i++) {
			if (!items[i].equals(pin)) {
				if (newHomePins.length() > 0) {
					newHomePins += ",";
				}
				newHomePins += items[i];
			}
		}
		SharedPreferences.Editor editor = AppContext.preferences.edit();
		editor.putString("homepins", newHomePins);
		editor.commit();
		return true;
	}

}
