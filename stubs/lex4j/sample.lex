# Sample data of the stand-in for the native Lex4j library (see Lex4j.java).
# Line based, UTF-8: "@KIND args" starts a block, "key: value" lines fill it, ";" separates
# list items. Entry keys: text (markup), tr (translations), ftx.<section code> (fulltext),
# s a m e f p c g (synonyms, antonyms, derived, prefixes, phrasal verbs, particles,
# collocations, grammar), morf (k#form#form...), forms, sound.
LEXSTUB 1
@SET English-Czech:en:cs:*encz,%enphr::*czen:

@DICT *encz
title: English-Czech (sample)
langs: en cs
icon: m-d-2
indt: 0 2 4 6 8 10 12 14 16 18 0 2 2 2 2 2 2 2 2 2
colo: X 0 0 0; R 192 0 0; B 0 0 160; G 0 112 0
desc: |R-|d0|cR|s5|b+|l1English-Czech|l.|b.|s.|c.|n1|d2|cXSmall sample dictionary.|c.|n1

@ENTRY house
text: |R-|d0|cX|s5|b+|l1house|l.|b.|s.|c.|n1
text: |d1|cX|b+1.|b. |l2dům, domov|l.|c.|n1
text: |d2|cGa big house|c. - |l2velký dům|l.|n1
tr: dům; domov
ftx.8: a big house
ftx.4: a building for people to live in
s: home
a: office
c: full house; house party
m: household
g: houses
morf: 1#house#houses
sound: snd/house.mp2

@ENTRY home
text: |R-|d0|cX|s5|b+|l1home|l.|b.|s.|c.|n1|d1|l2domov|l.|n1
tr: domov
ftx.8: at home
s: house
morf: 1#home#homes
sound: snd/home.mp2

@ENTRY office
text: |R-|d0|cX|s5|b+|l1office|l.|b.|s.|c.|n1|d1|l2kancelář, úřad|l.|n1
tr: kancelář; úřad
a: house
morf: 1#office#offices

@ENTRY household
text: |R-|d0|cX|s5|b+|l1household|l.|b.|s.|c.|n1|d1|l2domácnost|l.|n1
tr: domácnost
ftx.4: the people living in one house

@ENTRY houses
text: |R-|d0|cX|s5|b+|l1houses|l.|b.|s.|c.|n1|d1|cBplural of |cXhouse|c.|c.|n1
tr: domy

@ENTRY house party
text: |R-|d0|cX|s5|b+|l1house party|l.|b.|s.|c.|n1|d1|l2večírek v domě|l.|n1
tr: večírek v domě

@ENTRY go
text: |R-|d0|cX|s5|b+|l1go|l.|b.|s.|c.|n1|d1|l2jít, jet|l.|n1
text: |d2|cGgo home|c. - |l2jít domů|l.|n1
tr: jít; jet
ftx.8: go home
ftx.3: used for movement
f: go on; go out
p: on; out
morf: 5#go#goes#went#gone#going
sound: snd/go.mp2

@ENTRY go on
text: |R-|d0|cX|s5|b+|l1go on|l.|b.|s.|c.|n1|d1|l2pokračovat|l.|n1
tr: pokračovat
ftx.1: go on

@ENTRY go out
text: |R-|d0|cX|s5|b+|l1go out|l.|b.|s.|c.|n1|d1|l2jít ven|l.|n1
tr: jít ven
ftx.1: go out

@ENTRY on
text: |R-|d0|cX|s5|b+|l1on|l.|b.|s.|c.|n1|d1|l2na|l.|n1
tr: na

@ENTRY out
text: |R-|d0|cX|s5|b+|l1out|l.|b.|s.|c.|n1|d1|l2ven|l.|n1
tr: ven

@ENTRY big
text: |R-|d0|cX|s5|b+|l1big|l.|b.|s.|c.|n1|d1|l2velký|l.|n1
tr: velký
s: large
a: small
c: big house
morf: 2#big#bigger#biggest

@ENTRY large
text: |R-|d0|cX|s5|b+|l1large|l.|b.|s.|c.|n1|d1|l2velký, rozsáhlý|l.|n1
tr: velký; rozsáhlý
s: big
morf: 2#large#larger#largest

@ENTRY small
text: |R-|d0|cX|s5|b+|l1small|l.|b.|s.|c.|n1|d1|l2malý|l.|n1
tr: malý
a: big
morf: 2#small#smaller#smallest

@ENTRY cat
text: |R-|d0|cX|s5|b+|l1cat|l.|b.|s.|c.|n1|d1|l2kočka|l.|n1
tr: kočka
ftx.8: the cat sleeps at home
morf: 1#cat#cats
sound: snd/cat.mp2

@ENTRY dog
text: |R-|d0|cX|s5|b+|l1dog|l.|b.|s.|c.|n1|d1|l2pes|l.|n1
tr: pes
ftx.8: the dog runs out
morf: 1#dog#dogs

@ENTRY water
text: |R-|d0|cX|s5|b+|l1water|l.|b.|s.|c.|n1|d1|l2voda|l.|n1
tr: voda
ftx.5: uncountable
c: drink water
morf: 1#water#waters

@ENTRY drink
text: |R-|d0|cX|s5|b+|l1drink|l.|b.|s.|c.|n1|d1|l2pít|l.|n1
tr: pít
morf: 5#drink#drinks#drank#drunk#drinking

@ENTRY drink water
text: |R-|d0|cX|s5|b+|l1drink water|l.|b.|s.|c.|n1|d1|l2pít vodu|l.|n1
tr: pít vodu

@ENTRY bread
text: |R-|d0|cX|s5|b+|l1bread|l.|b.|s.|c.|n1|d1|l2chléb|l.|n1
tr: chléb; chleba
morf: 1#bread#breads

@ENTRY train
text: |R-|d0|cX|s5|b+|l1train|l.|b.|s.|c.|n1|d1|l2vlak|l.|n1
tr: vlak
ftx.8: go by train
morf: 1#train#trains

@ENTRY car
text: |R-|d0|cX|s5|b+|l1car|l.|b.|s.|c.|n1|d1|l2auto|l.|n1
tr: auto; vůz
morf: 1#car#cars

@ENTRY full house
text: |R-|d0|cX|s5|b+|l1full house|l.|b.|s.|c.|n1|d1|l2plné hlediště|l.|n1
tr: plné hlediště

@ENTRY big house
text: |R-|d0|cX|s5|b+|l1big house|l.|b.|s.|c.|n1|d1|l2velký dům|l.|n1
tr: velký dům

@THEME 1 Everyday life
@THEME 2 Home
words: house; home; household
@THEME 2 Animals
words: cat; dog
@THEME 1 Travel
@THEME 2 Transport
words: go; train; car
@THEME 2 Food and drink
words: bread; water; drink

@DICT *czen
title: Czech-English (sample)
langs: cs en
icon: m-d-2
indt: 0 2 4 6 8 10 12 14 16 18 0 2 2 2 2 2 2 2 2 2
colo: X 0 0 0; R 192 0 0; B 0 0 160; G 0 112 0
desc: |R-|d0|cR|s5|b+|l1Czech-English|l.|b.|s.|c.|n1|d2|cXSmall sample dictionary.|c.|n1

@ENTRY dům
text: |R-|d0|cX|s5|b+|l1dům|l.|b.|s.|c.|n1|d1|l2house|l.|n1
tr: house; home
s: domov
ftx.8: velký dům
morf: 1#dům#domy

@ENTRY domov
text: |R-|d0|cX|s5|b+|l1domov|l.|b.|s.|c.|n1|d1|l2home|l.|n1
tr: home
s: dům

@ENTRY jít
text: |R-|d0|cX|s5|b+|l1jít|l.|b.|s.|c.|n1|d1|l2go, walk|l.|n1
tr: go; walk

@ENTRY kočka
text: |R-|d0|cX|s5|b+|l1kočka|l.|b.|s.|c.|n1|d1|l2cat|l.|n1
tr: cat

@ENTRY pes
text: |R-|d0|cX|s5|b+|l1pes|l.|b.|s.|c.|n1|d1|l2dog|l.|n1
tr: dog

@ENTRY voda
text: |R-|d0|cX|s5|b+|l1voda|l.|b.|s.|c.|n1|d1|l2water|l.|n1
tr: water

@ENTRY velký
text: |R-|d0|cX|s5|b+|l1velký|l.|b.|s.|c.|n1|d1|l2big, large|l.|n1
tr: big; large
a: malý

@ENTRY malý
text: |R-|d0|cX|s5|b+|l1malý|l.|b.|s.|c.|n1|d1|l2small|l.|n1
tr: small
a: velký

@ENTRY vlak
text: |R-|d0|cX|s5|b+|l1vlak|l.|b.|s.|c.|n1|d1|l2train|l.|n1
tr: train

@THEME 1 Domov
@THEME 2 Zvířata
words: kočka; pes

@DICT %enphr
title: English phrases (sample)
langs: en cs
icon: m-d-2
indt: 0 2 4 6 8 10 12 14 16 18 0 2 2 2 2 2 2 2 2 2
colo: X 0 0 0; R 192 0 0; B 0 0 160; G 0 112 0
desc: |R-|d0|cR|s5|b+|l1English phrases|l.|b.|s.|c.|n1|d2|cXIdioms and phrases.|c.|n1

@ENTRY home sweet home
text: |R-|d0|cX|s5|b+|l1home sweet home|l.|b.|s.|c.|n1|d1|l2všude dobře, doma nejlépe|l.|n1
tr: všude dobře, doma nejlépe
ftx.1: home sweet home

@ENTRY go the extra mile
text: |R-|d0|cX|s5|b+|l1go the extra mile|l.|b.|s.|c.|n1|d1|l2udělat něco navíc|l.|n1
tr: udělat něco navíc
ftx.1: go the extra mile

@SET Greek-Czech:gr:cs:*grcz:::
@DICT *grcz
title: Greek-Czech (sample)
langs: gr cs
icon: m-d-2
indt: 0 2 4 6 8 10 12 14 16 18 0 2 2 2 2 2 2 2 2 2
colo: X 0 0 0; R 192 0 0; B 0 0 160; G 0 112 0
desc: |R-|d0|cR|s5|b+|l1Greek-Czech|l.|b.|s.|c.|n1|d2|cXSmall sample dictionary.|c.|n1

# gr: one block, k then the forms as pairs (case form, article) per variant
@ENTRY καλός
text: |R-|d0|cX|s5|b+|l1καλός|l.|b.|s.|c.|n1|d1|l2dobrý, krásný|l.|n1
tr: dobrý; krásný
morf: 2#καλός#ο#καλού#του#καλοί#οι#καλών#των
