package com.sylanix.apps.tamil.sidhdha.data;

import java.util.ArrayList;

public class MenuData {

	/**
	 * Filled once by the static block when the class is initialised. The lists are public and
	 * mutable, so any change made elsewhere is seen by every reader.
	 */
	public static ArrayList<String> menus1List = new ArrayList<String>();
	/**
	 * Parallel to menus1List: the list at index i holds the sub-menu entries for menus1List item
	 * i. Both must be appended in the same order and stay the same size. Index 0 is body parts and
	 * index 1 is diseases.
	 */
	public static ArrayList<ArrayList<String>> menus2List = new ArrayList<ArrayList<String>>();
	/**
	 * Both start empty, and nothing in this class assigns them.
	 */
	public static String section1Postfix = "";
	public static String section2Postfix = "";

	static {
		// level1
		menus1List.add("உடல் பாகங்கள்"); // Body parts
		menus1List.add("நோய்கள்"); // Diseases

		// A separate list for each top-level entry. Reusing one list would make both indices share
		// the same items.
		ArrayList<String> menu2Items = new ArrayList<String>();

		// sub menus of body parts
		menu2Items.add("ஆண்கள்"); // Males
		// An entry's position here is its index. Inserting or removing an entry shifts every entry
		// after it.
		menu2Items.add("இரத்தம்"); // Blood
		menu2Items.add("இருதயம்"); // Heart
		menu2Items.add("உடல்"); // Body
		menu2Items.add("உதடு"); // Lips
		menu2Items.add("எலும்பு"); // Bones
		menu2Items.add("கண்"); // Eye
		menu2Items.add("கருப்பை"); // Uterus
		menu2Items.add("கர்ப்பிணி பெண்களுக்கு"); // For Pregnant ladies
		menu2Items.add("காது"); // Ears
		menu2Items.add("கால்"); // Legs
		menu2Items.add("குழந்தைகளுக்கு"); // For Children
		menu2Items.add("கை"); // Hand
		menu2Items.add("கை, கால்"); // Hand, Leg
		menu2Items.add("சருமம்"); // Skin
		menu2Items.add("ஞாபக சக்தி"); // Memory
		menu2Items.add("தலைமுடி"); // Hair
		menu2Items.add("தாய்ப்பால்"); // Breastfeeding
		menu2Items.add("தூக்கம்"); // Sleep
		menu2Items.add("தொண்டை"); // Throat
		menu2Items.add("தோல்"); // Skin
		menu2Items.add("நகம்"); // Nails
		menu2Items.add("நரம்பு"); // Nerve
		menu2Items.add("நாக்கு"); // Tongue
		menu2Items.add("நுரையீரல்"); // Lungs
		menu2Items.add("பல்"); // Teeth
		menu2Items.add("பற்கள் உறுதியாக"); // Teeth Strength
		menu2Items.add("பாலூட்டும் தாய்மார்கள்"); // Lactating mothers
		menu2Items.add("பெண்கள்"); // Women
		menu2Items.add("முகம்"); // Face
		menu2Items.add("முகம் பளபளப்பாக"); // Facial Glow
		menu2Items.add("முகம் பொலிவுற"); // Facial Brightness
		menu2Items.add("மூக்கு"); // Nose
		menu2Items.add("மூட்டு"); // Joint
		menu2Items.add("மூளை"); // Brain
		menu2Items.add("வயிறு"); // Stomach
		menu2Items.add("வாய்"); // Mouth
		// Must be added before menu3Items so it lands at index 0, pairing with body parts at index
		// 0 of menus1List.
		menus2List.add(menu2Items);

		// sub menus of diseases
		ArrayList<String> menu3Items = new ArrayList<String>();
		menu3Items.add("அதிக தாகம்"); // More thirst
		menu3Items.add("அந்தரங்க பிரச்சனைகள்"); // Personal problems
		menu3Items.add("அம்மை நோய்"); // Amma Noi
		menu3Items.add("அரிப்பு"); // itching
		menu3Items.add("அல்சர்"); // Ulcer
		menu3Items.add("ஆண்மை அதிகரிக்க"); // Potency increase
		menu3Items.add("ஆண்மை குறைவு"); // Less virility
		menu3Items.add("ஆஸ்துமா"); // Asthma
		menu3Items.add("ஆஸ்துமா, சுவாச நோய்கள்"); // Asthma, Respiratory disease
		menu3Items.add("இடுப்பு வலி"); // Hip Pain
		menu3Items.add("இதய நோய்"); // Heart disease
		menu3Items.add("இதயம், மார்பு, நெஞ்சுவலி"); // Heart, chest, chest pain
		menu3Items.add("இரத்த அழுத்தம்"); // Blood pressure
		menu3Items.add("இரத்த கொதிப்ப");
		menu3Items.add("இரத்த கொதிப்பு");
		menu3Items.add("இரத்த சோகை"); // Anemia
		menu3Items.add("இரத்த விருத்தி");
		menu3Items.add("இரத்தக்கடுப்பு");
		menu3Items.add("இரத்தக்கட்டு");
		menu3Items.add("இரத்தசோகை"); // Anemia
		menu3Items.add("இரத்தம் சுத்தமாக"); // Blood Clean
		menu3Items.add("இரத்தம் விருத்தி");
		menu3Items.add("இருமல்"); // Cough
		menu3Items.add("இளநரை, தலை முடி, பேன் தொல்லை"); // White hair, head hair, lice
		menu3Items.add("இளம் நரை");
		menu3Items.add("ஈரல் நோய்"); // Liver Disease
		menu3Items.add("உடல் எடை அதிகரிக்க"); // Weight gain
		menu3Items.add("உடல் எடை குறைய"); // Weight loss
		menu3Items.add("உடல் குளிர்ச்சி"); // Body cooling
		menu3Items.add("உடல் படபடப்பு"); // Body flutter
		menu3Items.add("உடல் பலம்"); // Body strength
		menu3Items.add("உடல் ப\u200cல\u200cம்"); // Body strength
		menu3Items.add("உடல் பொலிவு"); // Physical Look
		menu3Items.add("எச்சில் புண்");
		menu3Items.add("எலி கடி"); // Rat bite
		menu3Items.add("ஒற்றைத் தலைவலி"); // Migraine
		menu3Items.add("கண் எரிச்சல்"); // Eye irritation
		menu3Items.add("கண் நோய்"); // Eye Disease
		menu3Items.add("கண் பார்வை"); // Vision
		menu3Items.add("கண் வலி"); // Eye pain
		menu3Items.add("கண்கள் குளிர்ச்சி"); // Eyes cool
		menu3Items.add("கண்ணில் கட்டி"); // Eye swelling
		menu3Items.add("கண்பார்வை தெளிவிற்கு"); // Eyesight clarity
		menu3Items.add("கபம்"); // Phlegm
		menu3Items.add("கருவளையம் குறைய"); // Reduce black circles
		menu3Items.add("கல்லடைப்பு"); // Kidney stones
		menu3Items.add("கழுத்துச் சுளுக்கு"); // Neck Sprain
		menu3Items.add("காச நோய்"); // TB
		menu3Items.add("காது அடைப்பு"); // Ear block
		menu3Items.add("காதுவலி"); // ear pain
		menu3Items.add("காய்ச்சல்"); // Fever
		menu3Items.add("கால் ஆணி"); // Foot corn
		menu3Items.add("கால் வீக்கம்"); // Leg swelling
		menu3Items.add("குடல் நோய்"); // Intestinal disease
		// Contains a zero-width non-joiner, so a lookup by the visible text without it will not
		// match this entry.
		menu3Items.add("குட\u200cல் புண்"); // Intestinal ulcer
		menu3Items.add("கை வலி"); // arm pain
		menu3Items.add("கை, கால் வலி"); // Hand, leg pain
		menu3Items.add("கைக்கால் அசதி");
		menu3Items.add("சரும நோய்கள்"); // Skin diseases
		menu3Items.add("சர்க்கரை நோய்"); // Diabetes
		menu3Items.add("சளி"); // Cold
		// The trailing zero-width non-joiner makes this a different String from the same visible
		// text without it.
		menu3Items.add("சளி குறைய\u200c");
		menu3Items.add("சளி, இருமல்"); // Cold, cough
		menu3Items.add("சளிக்காய்ச்சல்");
		menu3Items.add("சிறுநீர்க் கோளாறு"); // Urinary disorder
		menu3Items.add("சீதபேதி"); // Diarrhea
		menu3Items.add("சுளுக்கு"); // Sprain
		menu3Items.add("செருப்புக் கடி"); // Slipper bite
		menu3Items.add("சேத்துப் புண்");
		menu3Items.add("சொறி சிரங்கு"); // Scabies Scab
		menu3Items.add("சொறி,சிரங்கு"); // Scabies, Scabies
		menu3Items.add("தலைசுற்றல்"); // Dizziness
		menu3Items.add("தலைச்சுற்று");
		menu3Items.add("தலைபாரம்"); // Headache
		menu3Items.add("தலைவலி");
		menu3Items.add("திக்குவாய்"); // Stutter
		menu3Items.add("தீப்புண்"); // burn wound
		menu3Items.add("தேள் கடி"); // Scorpion bite
		menu3Items.add("தொண்டை கரகரப்பு"); // Throat roughness
		menu3Items.add("தொண்டை வலி"); // sore throat
		menu3Items.add("தொண்டைப்புண்"); // Throat sore
		menu3Items.add("தோல் நோய்கள்"); // Skin problems
		menu3Items.add("நரம்புத் தளர்ச்சி"); // Nervous weakness
		menu3Items.add("நாய் கடி"); // Dog bite
		menu3Items.add("நீரிழிவு, சர்க்கரை நோய்"); // Diabetes
		menu3Items.add("நோய்"); // Disease
		menu3Items.add("நோய் எதிர்ப்பு சக்தி"); // Disease Resistance
		menu3Items.add("பசியின்மை"); // Loss of appetite
		menu3Items.add("படர் தாமரை");
		menu3Items.add("படர்தாமரை");
		menu3Items.add("பல்வலி"); // Toothache
		menu3Items.add("பாத எரிச்சல்"); // Foot irritation
		menu3Items.add("பித்த வெடிப்பு");
		menu3Items.add("பித்தம்");
		menu3Items.add("பித்தவெடிப்பு");
		menu3Items.add("புற்று நோய்"); // Cancer
		menu3Items.add("பூரான் கடி"); // Centipede bite
		menu3Items.add("பெரும்பாடு குறைய");
		menu3Items.add("பேதி"); // Diarrhoea
		menu3Items.add("பேன் தொல்லை"); // Lice
		menu3Items.add("பேன் தொல்லைி");
		menu3Items.add("பொன்னுக்கு வீங்கி குறைய"); // Mumps
		menu3Items.add("மஞ்சள் காமாலை");
		menu3Items.add("மதுப்பழக்கம் குறைய"); // Alcohol Abuse Reduction
		menu3Items.add("மலச்சிக்கல்"); // Constipation
		menu3Items.add("மாதவிடாய்");
		menu3Items.add("மாதவிலக்கு");
		menu3Items.add("மார்புச்சளி");
		menu3Items.add("மாலைக்கண் நோய்");
		menu3Items.add("முகப்பரு"); // Acne
		menu3Items.add("மூக்கடைப்பு"); // Nasal congestion
		menu3Items.add("மூச்சுவாங்குதல்");
		menu3Items.add("மூலநோய்");
		menu3Items.add("மேக நோய்");
		menu3Items.add("யானைக்கால்");
		menu3Items.add("வயிறு குறைய");
		// Contains a zero-width non-joiner, so a lookup by the visible text without it will not
		// match this entry.
		menu3Items.add("வ\u200cயிற்று புண்");
		menu3Items.add("வயிற்று பூச்சிகள்");
		menu3Items.add("வயிற்று வலி"); // Stomach pain
		menu3Items.add("வயிற்றுக்கடுப்பு");
		menu3Items.add("வயிற்றுப்போக்கு");
		menu3Items.add("வயிற்றுவலி"); // Stomach pain
		menu3Items.add("வயிற்றைக் குறைக்க");
		menu3Items.add("வலிப்பு");
		menu3Items.add("வாத நோய்");
		menu3Items.add("வாதநோய், நரம்பு தளர்ச்சி");
		menu3Items.add("வாந்தி, அஜீரணம்"); // Vomiting, indigestion
		menu3Items.add("வாந்தியை நிறுத்த");
		menu3Items.add("வாயு கோளாறு");
		menu3Items.add("வாயுத் தொல்லை");
		menu3Items.add("வாய் துர்நாற்றம்");
		menu3Items.add("வாய்ப்புண்");
		menu3Items.add("விக்கல்");
		menu3Items.add("விந்து உற்பத்தி"); // Sperm production
		menu3Items.add("விஷக்கடி");
		menu3Items.add("விஷம்"); // Poison
		menu3Items.add("வீக்கம்"); // swelling
		menu3Items.add("வெள்ளைப்படுதல்");
		menu3Items.add("வேர்க்குரு குறைய");
		// ArrayList keeps every add, so the same text added twice appears twice and takes two
		// positions.
		menu3Items.add("ஜலதோஷம்");
		menu3Items.add("ஜலதோஷம்");
		menu3Items.add("ஜீரணசக்தி"); // Digestion
		// Lands at index 1, pairing with diseases. After this block both outer lists have size 2.
		menus2List.add(menu3Items);
	}
}
