/*
 * Turns a level number into the row strings of one map from LevelMaps. The number is fixed when
 * the loader is built, and each readLevel call makes a fresh LevelMaps.
 */
package com.galrerio.tunnelsL;

import com.galrerio.tunnels.Maps.LevelMaps;

/*
 * Loads level map up for use
 */
public class LevelLoader {
	
	/**
	 * The level number given to the constructor. Nothing here changes it afterwards.
	 */
	int lv;
	public LevelLoader(int levelNumber){
	lv=levelNumber;
	}
	
	/**
	 * Numbers 1 to 23 select l1 to l23. Any other value, such as 0, a negative number or 24, loads
	 * l1.
	 */
	public String[] readLevel(){
		LevelMaps levelMaps=new LevelMaps();
		return (lv==1)?levelMaps.l1():(lv==2)?levelMaps.l2():(lv==3)?levelMaps.l3():
			 (lv==4)?levelMaps.l4():(lv==5)?levelMaps.l5():(lv==6)?levelMaps.l6():
			 (lv==7)?levelMaps.l7():(lv==8)?levelMaps.l8():(lv==9)?levelMaps.l9():
			 (lv==10)?levelMaps.l10():(lv==11)?levelMaps.l11():(lv==12)?levelMaps.l12():
			 (lv==13)?levelMaps.l13():(lv==14)?levelMaps.l14():(lv==15)?levelMaps.l15():
			 (lv==16)?levelMaps.l16():(lv==17)?levelMaps.l17():(lv==18)?levelMaps.l18():
			 (lv==19)?levelMaps.l19():(lv==20)?levelMaps.l20():(lv==21)?levelMaps.l21()
			 :(lv==22)?levelMaps.l22():(lv==23)?levelMaps.l23():levelMaps.l1(); 
	}
}
