package com.bravoria.test.ft.object.manager;
