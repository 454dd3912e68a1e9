package com.bravoria.test.ft.ui.jfc;

/*synthetic*/ class OmFindFilterDisplay$1 {
}
