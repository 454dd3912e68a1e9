package com.bravoria.test.ft.script;

public class CaptionText
{
        /**
         * The caption is never null; the constructor and the setter turn null into "".
         */
        private String caption = "";


                
        public CaptionText(String caption)
        {
                this.caption = caption != null ? caption : "";
        }

        public String getCaption()
        {
                return caption;
        }

        public void setCaption(String caption)
        {
                this.caption = caption != null ? caption : "";
        }

        /**
         * Compares this <code>CaptionText</code> object to the specified
         * object. A <code>null</code> argument matches an empty caption;
         * another <code>CaptionText</code> matches an equal caption; any
         * other object matches if its string form equals the caption.
         *
         * @param right the object to compare this <code>CaptionText</code>
         *                 against.
         * @return <code>true</code> if the objects are equal;
         *          <code>false</code> otherwise.
         * @see java.lang.Object#equals(Object)
         */
        public boolean equals(Object right)
        {
                // Null matches only an empty caption.
                if (right == null) {
                       if (caption != null && !caption.equals("")) {
                               return false;
                       }
                       else {
                               return true;
                       }
               }
		else
		{
			if (right instanceof CaptionText) {
				return caption.equals(((CaptionText)right).getCaption());
			}
			else if (caption != null && caption.equals(right.toString())) {
				return true;
			}

		}
                return false;
        }

        /**
         * Returns the caption text.
         *
         * @return the caption
         */

        public String toString()
        {
            return caption;
        }
}
