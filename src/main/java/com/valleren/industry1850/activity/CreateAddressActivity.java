package com.valleren.industry1850.activity;

/**
 * Picks the work place of a resume: the region picker of AddressActivity (AddressFragment levels),
 * returning the chosen ZoneInfo as "zone" with RESULT_OK.
 */
public class CreateAddressActivity extends AddressActivity {
}
