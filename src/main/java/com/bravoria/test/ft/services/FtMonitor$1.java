package com.bravoria.test.ft.services;
