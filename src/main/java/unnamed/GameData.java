/*
 * Holds the game's static data: tile images cut from bg.png and objects.png, text tables indexed
 * by language, level tiers and the current level's map. loadLevel reads maps.dat in two stages.
 * findLevelOffset scans an index of fixed-size entries for the code's data offset, setting
 * levelNumber and levelCode to the next level's code or endMarker. The header, map rows and 7-byte
 * piece records are then read into levelSize, mapTiles and pieces. Exceptions are caught and
 * ignored, so a failed read leaves whatever was assigned before it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* Division: dane
 tu sa zgromadzone dane potrzebne grze */


public class GameData {
	
	public static String endMarker = "LD_END";
	
	private static int separator = 3;
	private static int glowa = 2;
	// dlugosc kodu etapu
	public static int codeLength = 6;
	// dlugosc jednego wpisu w spisie etapow pliku z mapami
	private static int entryLength = 11;
	
	public static int tilesetSize = 16;
	
	public static int customTileCount = 7;
	
	/**
	 * 16 + 7 + 1 + 1 = 25 slots; objects.png is kept at slot 23, tilesetSize + customTileCount.
	 */
	public static int tilesetImages = tilesetSize + customTileCount + 1 + 1;
	public static Image[] tileset = new Image[tilesetImages];
	
	public static int tileWidth = 16, tileHeight = 16, blockerCount = 4;
	
	public static String levelCode = "000001";
	/**
	 * Set by findLevelOffset to the 1-based index entry of the found code; stays 0 until a level
	 * is found.
	 */
	public static int levelNumber = 0;
	
	/**
	 * Indexed by piece type; the value is the number of facings of that type, 8 for types 1 to 10
	 * and 9 for 11 to 18.
	 */
	public static byte[] frameCounts = {0,8,8,8,8,8,8,8,8,8,8,9,9,9,9,9,9,9,9};
	
	public static short[][] codeTable = {{0,0,0,0,0,0,0,0},
																					{4,3,2,1,0,7,6,5},
																					{19,21,18,20,17,23,16,22},
																					{27,29,26,28,25,31,24,30},
																					{32,35,34,33,32,35,34,33},
																					{40,47,46,45,44,43,42,41},
																					{52,51,50,49,48,55,54,53},
																					
																					{12,10,9,11,12,10,9,11},
																					{38,37,36,39,38,37,36,39},
																					{64,65,66,67,68,69,70,71},
																					{61,60,59,62,63,56,57,58},
																					
																					{72,73,73,74,74,75,75,76,76},
																					{77,78,78,79,79,78,80,81,81},
																					{82,83,83,84,84,85,85,86,86},
																					{87,88,88,89,89,90,90,91,91},
																					{92,93,93,94,94,95,95,96,96},
																					{97,98,98,99,99,100,100,101,101},
																					{102,103,103,13,13,14,14,15,15}};
	
	/**
	 * Holds blockerCount entries, four.
	 */
	public static byte[] blockerIds = {0,2,10,11};
	
	// rozmiar etapu: szerokosc, wysokosc, liczba obiektow
	public static int[] levelSize;
	public static byte[][] mapTiles;
	public static byte[][] pieces;
	
	public static String[] keypadLabels = {"0","1","2","3","4","5","6","7","8","9","C","OK"};
	
	public static String[][][] texts = {
		{ /* MENU START */
			{"START", "WPROWADŹ KOD", "POMOC", "O NAS", "WYJŚCIE"}
		},
		
		{ /* MENU PAUZA */
			{"Obrót", "Ruch", "Ukryj", "Wyjście", "Wyjście", "6", "7", "Wyjście", "Brak akcji"}
		},
		
		{ /* KAFELKI - LUSTRA, PODZIELNIKI */
			{"Lustro 90", "Lustro 45", "Podzielnik typ 1", "Podzielnik typ 2", "Podzielnik typ 3", "Zmieniacz koloru", "Pryzmat","","Pauza/Wyjście","Kontynuuj", "Brak wyboru"}
		},
		
		{ /* MENU PO ZAKONCZENIU ETAPU */
			{"KONTYNUACJA", "WYJŚCIE"}
		},
		
		{ /* TRESCI KOMUNIKATOW */
			{"Pomoc i podpowiedzi", "dostępne na stronie:", "CallaRix by", "Brightpath Games", "Poziom ", "Kod: ", "Wybierz:", "Proszę czekać", "Wprowadź kod:", "GRATULACJE!!!","Skończyłeś CallaRix", "Czekaj na 2 część"}
		},
		
		{ /* PODPOWIEDZI - MIEJSCE NA DODATEK */
			{"ukończony :-)"}
		},
		
		{ /* TRUDNOSĆ ETAPU */
			{"Luzik", "Pomyśl trochę", "Naprawdę trudna", "Wyzwanie!", "Łamacz mózgu"}
		},
		
		{ /* PROGRES */
			{"To było proste", "Nieźle :-)", "Super!", "Wow!", "Dokonałeś tego!"}
		}
	};
	
	// indeks tekstu trudnosci i progresu dla etapow 1-50
	private static byte[] levelTier =
	 {0,1,0,1,2, /* 1-5 */
		0,1,2,3,2, /* 6-10 */
		0,1,0,1,3, /* 11-15 */
		2,0,1,0,1, /* 16-20 */
		2,0,1,2,3, /* 21-25 */
		0,2,4,3,2, /* 26-30 */
		1,1,0,1,2, /* 31-35 */
		2,1,2,1,2, /* 36-40 */
		2,3,3,2,4, /* 41-45 */
		2,4,3,2,4}; /* 46-50 */
	
	/**
	 * If the image fails to load, slot 23 keeps its previous value.
	 */
	public static void loadObjectsImage() {
		try {
			tileset[tilesetSize+customTileCount] = Image.createImage("/objects.png");
		} catch (IOException e) {}
	}
	
	/**
	 * Cuts bg.png into 16x16 tiles with 8 per row, skipping indexes 1 to 15. The first two rows
	 * are instead kept whole in slot 1 as a 128x32 image. Returns the static tileset array itself.
	 */
	public static Image[] loadBackgroundTiles() throws IOException {
		Image source = Image.createImage("/bg.png");
		
		for (int i=0;i<tilesetSize+customTileCount;i++) {
			// kafelki 1-15 sa w zbiorczym obrazie tileset[1]
			if (i>0 && i<tilesetSize) continue;
			tileset[i] = Image.createImage(tileWidth,tileHeight);
			// Tile i sits at column i%8 and row i/8; for i 17 the source is drawn at (-16, -32),
			// column 1 of row 2.
			tileset[i].getGraphics().drawImage(source,-(i%8)*tileWidth,-(i/8)*tileHeight,Graphics.LEFT|Graphics.TOP);
		}
		tileset[1] = Image.createImage(8*tileWidth,2*tileHeight);
		tileset[1].getGraphics().drawImage(source,0,0,Graphics.LEFT|Graphics.TOP);
		tileset[tilesetSize+3] = null;
		source = null;
		System.gc();
		return tileset;
	}
	
	/**
	 * Levels outside 1 to 50 use the tier of level 1.
	 */
	public static String getHint() {
		if (levelNumber > 0 && levelNumber <= 50) return texts[6][Board.languageIndex][levelTier[levelNumber-1]];
		else return texts[6][Board.languageIndex][levelTier[0]];
	}
	
	/**
	 * levelNumber must be 1 to 50 here, as levelTier has 50 entries and no range is checked.
	 */
	public static String getPrompt() {
		// The same tier as getHint gives, so the progress text matches the level's difficulty.
		return texts[7][Board.languageIndex][levelTier[levelNumber-1]];
	}
	
	/**
	 * Returns -1 when no entry matches. The whole index is read, so the stream ends just past it.
	 */
	private static int findLevelOffset(InputStream maps, String code) {
		
		int nextCodeRead = 0;
		boolean afterFound = false;
		byte[] countBytes = new byte[2];
		
		int result = -1;
		StringBuffer partBuf = new StringBuffer (codeLength);
		
		try {
			
			maps.read(countBytes,0,2);
			// Two count bytes 1 and 23 give 1*100 + 23 = 123 entries.
			int entryCount = countBytes[0]*100 + countBytes[1]%100;
			byte[] entry = new byte[entryLength];
			
			for (int p=0; p<entryCount; p++) {
				maps.read(entry,0,entryLength);
				for (int i=0;i<codeLength;i++) {
					partBuf.append((char)entry[i]);
				}
				/* wpis po znalezionym etapie podaje kod nastepnego etapu */
				if (afterFound) {levelCode = partBuf.toString(); afterFound = false; nextCodeRead = 1;}
				
				/* znaleziony kod - przesuniecie danych etapu w pliku */
				if (code.equals(partBuf.toString())) {
					// The three bytes after the code form a base-127 offset: 0, 2, 5 gives 2*127 +
					// 5 = 259.
					result = entry[codeLength]*127*127 + entry[codeLength+1]*127 + entry[codeLength+2];
					afterFound = true;
					levelNumber = p+1;
				}
				// Empties the buffer so the next entry's six characters start fresh.
				partBuf.delete(0,codeLength);
			}
			/* znaleziony etap byl ostatni - nie ma nastepnego kodu */
			if (afterFound && nextCodeRead==0) levelCode = endMarker;
			
		} catch (Exception e) {}
		
		return result;
	}
	
	/**
	 * An unknown code reopens the stream and loads "000001", also resetting the digits shown for
	 * entry. The 3-byte header gives width, height and piece count; the map is read as height rows
	 * of width bytes, then one 7-byte record per piece.
	 */
	public static void loadLevel(Board src, String code) {
		
		InputStream maps;
		byte[] header;
		
		try {
			maps = src.getClass().getResourceAsStream("/maps.dat");
			header = new byte[3];
			levelSize = new int[3];
			
			int offset = findLevelOffset(maps,code);
			
			if (offset == -1) {
				maps.close();
				System.gc();
				maps = src.getClass().getResourceAsStream("/maps.dat");
				offset = findLevelOffset(maps,"000001");
				DigitEntryMenu.digits.delete(0,codeLength); DigitEntryMenu.digits.append("000001");
			}
			
			// The offset counts from the end of the index, where findLevelOffset leaves the stream
			// after its full scan.
			maps.skip(offset);
			maps.read(header,0,3);
			
			
			for (int i=0;i<3;i++) {
				levelSize[i] = header[i];
			}
			
			// The old arrays are released before garbage collection so their memory can be reused
			// for the new level.
			mapTiles = null;
			pieces = null;
			System.gc();
			mapTiles = new byte[levelSize[1]][levelSize[0]];
			
			for (int i=0; i<levelSize[1]; i++) {
				maps.read(mapTiles[i],0,levelSize[0]);
			}
			
			pieces = new byte[levelSize[2]][7];
			
			for (int i=0;i<levelSize[2];i++) {
				maps.read(pieces[i],0,7);
			}
			
			maps.close();
			
		} catch (Exception e) {}
		System.gc();
	}
	
	/**
	 * A missing bg.png leaves tileset unchanged.
	 */
	public static void loadTiles() {
			try {
			tileset = loadBackgroundTiles();
			System.gc();
			}
			catch (IOException e) {
				//blad - brak pliku
			}
	}
}
