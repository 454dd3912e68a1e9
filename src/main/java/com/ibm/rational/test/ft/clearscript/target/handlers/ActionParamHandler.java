/*
 * Turns a recorded Action parameter into a location sub-spec whose text names the action. The
 * action's flags are tested in a fixed order and the first one that is set picks the text, so an
 * action that reports several flags takes the earliest one in the chain. Scroll-by-position
 * actions add their position after the label, and an undetermined action uses its value. A plain
 * select, and any argument that is not an Action, give null.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.Action;

public class ActionParamHandler extends AbstractParamHandler {
	/**
	 * Separator placed between a scroll label and its position.
	 */
	private static final String SPACE = " ";

	public SubSpec getTargetSpec(Object obj) {
		
		if(obj instanceof Action){
			StringBuilder sb = new StringBuilder(); 
			Action act = ((Action)obj);
		  if(act.isCheck()){
			  sb.append("Checked");
			  
		  }else if(act.isCollapse()){
			  sb.append("Collapse");
			  
		  }else if(act.isCollapseAndExtendSelect()){
			  sb.append("Collapse and Extend Select");
			  
		  }else if(act.isCollapseAndSelect()){
			  sb.append("Collapse and Select");
			  
		  }else if(act.isDeselect()){
			  sb.append("De-select");
			  
		  }else if(act.isDeselectAll()){
			  sb.append("Deselect All");
			  
		  }else if(act.isExpand()){
			  sb.append("Expand");
			  
		  }else if(act.isExpandAndExtendSelect()){
			  sb.append("Expand and Extend Select");
			  
		  }else if(act.isExpandAndSelect()){
			  sb.append("Expand and Select");
			  
		  }else if(act.isExtendSelect()){
			  sb.append("Extend Select");
			  
		  } else if(act.isHScroll()){
			  sb.append("Horizontal Scroll");
			  sb.append(SPACE);
			  sb.append(act.getHScrollPosition());
			  
		  }  else if(act.isVScroll()){
			  sb.append("Vertical Scroll");
			  sb.append(SPACE);
			  sb.append(act.getVScrollPosition());
			  
		  } else if(act.isScrollAction()){
			  sb.append("Scroll");
			  
		  } else if(act.isScrollLineDown()){
		      // The label ends with "by", but no amount is appended after it.
		      sb.append("Scroll Line Down by"); 
			  
		  } else if(act.isScrollLineLeft()){
		      sb.append("Scroll Line Left by"); 

		  } else if(act.isScrollLineRight()){
		      sb.append("Scroll Line Right"); 

		  } else if(act.isScrollLineUp()){
		      sb.append("Scroll Line Up"); 

		  }  else if(act.isScrollPageDown()){
		      sb.append("Scroll Page Down"); 

		  } else if(act.isScrollPageLeft()){
		      sb.append("Scroll Page Left"); 
			  
		  }  else if(act.isScrollPageRight()){
		      sb.append("Scroll Page Right"); 

		  }  else if(act.isScrollPageUp()){
		      sb.append("Scroll Page Up"); 

		  } else if(act.isSelect()){
			  // a plain select produces no sub spec
			  return null;
		      
		  }  else if(act.isUncheck()){
		      sb.append("Uncheck"); 

		  }  else if(act.isUndetermined()){
			  // An undetermined action is described only by the string form of its value.
			  sb.append(act.getValue());
			  
		  }
			
		  // If no flag matched, sb holds no text, and a location sub-spec is still built from it.
		  return getTargetAdHocFactory().createLocationSubSpec(sb.toString());
		  
		}else{
			return null;
		}
	}

}
