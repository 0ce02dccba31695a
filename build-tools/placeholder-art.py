#!/usr/bin/env python3
# Writes the placeholder art in src/main/res/drawable-nodpi: one plain solid shape each.
# A kind of thing keeps one colour and shape; a control's "off" state (normal, read, not done) is the
# same shape in gray, smaller; a button with no word of its own carries one in white.
import math, os, struct, zlib

OFF = '757575'
FONT = {  # 5x7, rows top to bottom
    'A': ['01110', '10001', '10001', '11111', '10001', '10001', '10001'],
    'B': ['11110', '10001', '10001', '11110', '10001', '10001', '11110'],
    'C': ['01111', '10000', '10000', '10000', '10000', '10000', '01111'],
    'D': ['11110', '10001', '10001', '10001', '10001', '10001', '11110'],
    'E': ['11111', '10000', '10000', '11110', '10000', '10000', '11111'],
    'F': ['11111', '10000', '10000', '11110', '10000', '10000', '10000'],
    'G': ['01111', '10000', '10000', '10011', '10001', '10001', '01111'],
    'H': ['10001', '10001', '10001', '11111', '10001', '10001', '10001'],
    'I': ['11111', '00100', '00100', '00100', '00100', '00100', '11111'],
    'K': ['10001', '10010', '10100', '11000', '10100', '10010', '10001'],
    'L': ['10000', '10000', '10000', '10000', '10000', '10000', '11111'],
    'M': ['10001', '11011', '10101', '10101', '10001', '10001', '10001'],
    'N': ['10001', '11001', '10101', '10011', '10001', '10001', '10001'],
    'O': ['01110', '10001', '10001', '10001', '10001', '10001', '01110'],
    'P': ['11110', '10001', '10001', '11110', '10000', '10000', '10000'],
    'R': ['11110', '10001', '10001', '11110', '10100', '10010', '10001'],
    'S': ['01111', '10000', '10000', '01110', '00001', '00001', '11110'],
    'T': ['11111', '00100', '00100', '00100', '00100', '00100', '00100'],
    'U': ['10001', '10001', '10001', '10001', '10001', '10001', '01110'],
    'W': ['10001', '10001', '10001', '10101', '10101', '11011', '10001'],
    'Y': ['10001', '10001', '01010', '00100', '00100', '00100', '00100'],
}


def poly(pts):
    def inside(x, y):
        c = False
        for i in range(len(pts)):
            (x1, y1), (x2, y2) = pts[i], pts[i - 1]
            if (y1 > y) != (y2 > y) and x < (x2 - x1) * (y - y1) / (y2 - y1) + x1:
                c = not c
        return c
    return inside


def ngon(n, turn=0.0):
    return poly([(math.cos(turn + 2 * math.pi * k / n), math.sin(turn + 2 * math.pi * k / n)) for k in range(n)])


def rrect(w, h, r):  # rounded rectangle, half sizes in unit coordinates
    return lambda x, y: (max(abs(x) - w + r, 0) ** 2 + max(abs(y) - h + r, 0) ** 2) <= r * r


def heart(x, y):
    return (x + .45) ** 2 + (y + .35) ** 2 < .3 or (x - .45) ** 2 + (y + .35) ** 2 < .3 or poly([(-.98, -.2), (.98, -.2), (0, .95)])(x, y)


STAR = poly([((1 if k % 2 == 0 else .45) * math.cos(-math.pi / 2 + k * math.pi / 5),
              (1 if k % 2 == 0 else .45) * math.sin(-math.pi / 2 + k * math.pi / 5)) for k in range(10)])
SHAPES = {
    'full': lambda x, y: True, 'rect': rrect(1, 1, .2), 'square': rrect(.85, .85, .15),
    'circle': lambda x, y: x * x + y * y <= 1, 'diamond': lambda x, y: abs(x) + abs(y) <= 1,
    'tri_up': poly([(0, -.95), (.95, .8), (-.95, .8)]), 'tri_down': poly([(0, .95), (.95, -.8), (-.95, -.8)]),
    'tri_right': poly([(.95, 0), (-.8, -.95), (-.8, .95)]), 'tri_left': poly([(-.95, 0), (.8, -.95), (.8, .95)]),
    'hexagon': ngon(6), 'octagon': ngon(8, math.pi / 8), 'pentagon': ngon(5, -math.pi / 2), 'star': STAR,
    'tall': rrect(.65, .95, .1), 'tall_cut': poly([(-.65, -.95), (.25, -.95), (.65, -.55), (.65, .95), (-.65, .95)]),
    'wide': rrect(.95, .65, .1), 'pill': rrect(.95, .45, .45), 'tall_pill': rrect(.45, .95, .45),
    'cross': lambda x, y: (abs(x) < .35 and abs(y) < .95) or (abs(y) < .35 and abs(x) < .95),
    'trapezoid': poly([(-.55, -.75), (.55, -.75), (.95, .75), (-.95, .75)]),
    'parallelogram': poly([(-.5, -.7), (.95, -.7), (.5, .7), (-.95, .7)]),
    'kite': poly([(0, -.95), (.7, -.2), (0, .95), (-.7, -.2)]), 'house': poly([(0, -.95), (.9, -.15), (.9, .9), (-.9, .9), (-.9, -.15)]),
    'shield': poly([(-.85, -.9), (.85, -.9), (.85, .2), (0, .95), (-.85, .2)]),
    'saltire': lambda x, y: abs(x - y) < .5 and abs(x + y) < 1.35 or abs(x + y) < .5 and abs(x - y) < 1.35,
    'semicircle': lambda x, y: y <= .4 and x * x + (y - .4) ** 2 <= 1, 'heart': heart,
    'bowtie': poly([(-.95, -.8), (0, 0), (.95, -.8), (.95, .8), (0, 0), (-.95, .8)]),
}


def png(path, w, h, rgb, alpha):  # rgb: one colour, or one per pixel
    px = lambda i: rgb[i] if isinstance(rgb, list) else rgb
    raw = b''.join(b'\0' + b''.join(bytes(px(y * w + x)) + bytes([alpha[y * w + x]]) for x in range(w)) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def draw(name, shape, colour, scale=1.0, word=None, size=None, cut=False, pen='FFFFFF', frame=False):
    # a word sits in a rounded bar just big enough for it (or of the size its view shows it at), so it
    # stays as large as it can in a small view
    w, h = size or ((11 * len(word) + 7, 24) if word else (48, 48))
    test = rrect(1 - 6 / w, 1 - 6 / h, 6 / h) if word else SHAPES[shape]
    if frame:  # only the bar's 2 px edge, the letters in its colour
        bar, inner = test, rrect(1 - 10 / w, 1 - 10 / h, 4 / h)
        test = lambda x, y: bar(x, y) and not inner(x, y)
    sx, sy = (w / 2, h / 2) if word else (h / 2 * scale * .94, h / 2 * scale * .94)
    alpha = []
    for py in range(h):
        for px in range(w):
            hit = sum(test((px + (i + .5) / 3 - w / 2) / sx, (py + (j + .5) / 3 - h / 2) / sy) for i in range(3) for j in range(3))
            alpha.append(round(255 * hit / 9))
    rgb = bytes.fromhex(colour)
    if word:  # white letters (or pen's) on the solid bar: they read on any background
        x0, y0 = (w - (11 * len(word) - 1)) // 2, (h - 14) // 2
        ink = {(x0 + 11 * k + 2 * c + dx, y0 + 2 * r + dy) for k, ch in enumerate(word) for r, row in enumerate(FONT[ch])
               for c, bit in enumerate(row) if bit == '1' for dy in range(2) for dx in range(2)}
        rgb = [bytes.fromhex(pen) if (i % w, i // w) in ink else rgb for i in range(w * h)]
        for x, y in ink if cut or frame else ():  # letters cut out of the bar, or drawn inside its edge: they read under a tint
            alpha[y * w + x] = 0 if cut else 255
    png(name + '.png', w, h, rgb, alpha)


def pair(off, on, shape, colour, word=None, cut=False):  # a control's two states
    draw(off, shape, OFF, 1.0 if word else .72, word, cut=cut)
    draw(on, shape, colour, 1.0, word, cut=cut)


os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'drawable-nodpi'))
# content types: the unread row ("focused") in the type's colour, the read row ("normal") gray
TYPES = {'image': ('house', '00897B'), 'video': ('tri_right', '6A1B9A'), 'audio': ('circle', 'AD1457'),
         'doc': ('tall', '1565C0'), 'pdf': ('tall_cut', 'C62828'), 'ppt': ('wide', 'E65100'), 'xls': ('cross', '2E7D32'),
         'text': ('pill', '455A64'), 'quiz': ('diamond', '827717'), 'feedback': ('octagon', '00838F'),
         'livestream': ('pentagon', 'D84315'), 'html_read': ('tri_down', '4527A0'), 'interactive_read': ('trapezoid', '283593')}
for t, (shape, colour) in TYPES.items():
    pair('ic_mobcast_%s_normal' % t, 'ic_mobcast_%s_focused' % t, shape, colour)
draw('ic_mobcast_doc_focus', *TYPES['doc'])
draw('ic_mobcast_image_focus', *TYPES['image'])
pair('ic_live_stream_normal', 'ic_live_stream_focused', *TYPES['livestream'])
draw('ic_item_audio', *TYPES['audio'])
draw('ic_item_pdf', *TYPES['pdf'])
draw('ic_mobcast_flashcard_read_normal', 'parallelogram', '5D4037')
pair('ic_birthday_normal', 'ic_birthday_focused', 'tri_up', 'D81B60')
pair('ic_event_normal', 'ic_event_focused', 'hexagon', '1E88E5')
pair('ic_recruitment_normal', 'ic_recruitment_focused', 'tall_pill', '558B2F')
pair('ic_award_read', 'ic_award_unread', 'star', 'FF8F00')
pair('ic_customleader_read', 'ic_customleader_unread', 'semicircle', '0277BD')
pair('ic_training_course_normal', 'ic_training_course_focused', 'tri_left', '303F9F')
pair('ic_training_assessment_normal', 'ic_training_assessment_focused', 'bowtie', '00695C')
pair('ic_course_unread', 'ic_course_read', 'kite', '43A047')
# states of a thing or an answer: yes green, no red, open amber / blue
draw('ic_event_accepted', 'circle', '2E7D32')
draw('ic_event_declined', 'square', 'C62828')
draw('ic_item_feedback_question', 'diamond', 'FFA000')
draw('ic_item_todo_approved', 'octagon', '2E7D32')
draw('ic_item_todo_rejected', 'tri_down', 'C62828')
draw('ic_item_todo_submitted', 'hexagon', '1F3A93')
draw('ic_chips_download', 'tri_down', '1E88E5')
draw('ic_language_done', 'square', '43A047')
draw('ic_checkmark', 'diamond', '2E7D32')
pair('filter_checkbox_normal', 'filter_checkbox_selected', 'square', '2E7D32')
draw('bitmap_item_like', 'heart', OFF, .72, size=(18, 18))  # the like beside a row's 14sp counts: as tall as their line
draw('bitmap_item_like_done', 'heart', 'E53935', size=(18, 18))
# buttons with no word of their own
pair('ic_send_gray', 'ic_send_tint', 'rect', '1F3A93', 'SEND')
pair('ic_attach_gray', 'ic_attach_tint', 'rect', '5E35B1', 'FILE')
# the bars' like, which some screens tint one colour: an outlined LIKE, and LIKED cut out of a solid bar; mid tones
# that read on the detail bar's white plate and on the menus' dark bars
draw('ic_like', 'rect', '8A8A8A', 1.0, 'LIKE', (62, 24), pen='8A8A8A', frame=True)
draw('ic_liked', 'rect', 'EF5350', 1.0, 'LIKED', (62, 24), cut=True)
draw('ic_bookmark', 'rect', OFF, 1.0, 'MARK', (73, 24))  # the audio screen's bookmark, one size in both states
draw('ic_bookmarked', 'rect', '00838F', 1.0, 'MARKED', (73, 24))
pair('bitmap_item_share_normal', 'bitmap_item_share_focused', 'rect', '1E88E5', 'SHARE')
pair('filter_not_applied', 'filter_applied', 'rect', '2E7D32', 'TAGS')
pair('ic_celebration_wish', 'ic_celebration_wished', 'rect', 'D81B60', 'WISH')
pair('ic_chat_normal', 'ic_chat_focus', 'rect', '8E24AA', 'MSG')
pair('ic_award_cong_normal', 'ic_award_cong_selected', 'rect', 'F4511E', 'CONGRATS')  # an award row's two controls
pair('ic_birthday_message_normal', 'ic_birthday_message_focused', 'rect', '8E24AA', 'MSG')
draw('ic_comment_close', 'rect', '616161', 1.0, 'CLOSE')  # the comment sheet's
draw('ic_link', 'rect', '0277BD', 1.0, 'LINK')  # a video or live row's link
draw('ic_back', 'rect', 'E8EAF6', 1.0, 'BACK', pen='1F3A93')  # pale on the dark bars, its letters dark on the white ones
draw('charts_ic_refresh', 'rect', 'E8EAF6', 1.0, 'SYNC', pen='1F3A93')  # the bars' refresh
draw('feeds_ic_search', 'rect', 'E8EAF6', 1.0, 'FIND', pen='1F3A93')  # the feeds' search
draw('ic_comment', 'rect', '43A047', 1.0, 'COMMENT')  # the detail bar's comments, their count in a badge at its end
# the password eye: "SHOW" while the text is hidden, "HIDE" while it shows
for off, on in (('ic_password_notvisible', 'ic_password_visible'), ('ic_visibility_black_24dp', 'ic_visibility_off_black_24dp')):
    draw(off, 'rect', OFF, 1.0, 'SHOW')
    draw(on, 'rect', '2E7D32', 1.0, 'HIDE')
draw('ic_module_more', 'rect', '1F3A93', 1.0, 'MORE')
draw('ic_module_less', 'rect', 'E65100', 1.0, 'LESS')
draw('ic_play_audio', 'rect', '00897B', 1.0, 'PLAY')
draw('ic_pause_audio', 'rect', 'F4511E', 1.0, 'PAUSE')
draw('ic_back_shadow', 'rect', '424242', 1.0, 'BACK')
draw('rcu_add_photo', 'rect', '00897B', 1.0, 'PHOTO', (72, 72))  # fills the form's square photo slot
# pictures and backgrounds: light behind dark text, dark behind white text
draw('birthday_bg', 'full', 'F8BBD0')
draw('birthday_party_hat', 'tri_up', 'FFB300')
draw('ic_sample_picture', 'full', 'ECEFF1')
draw('livestream_thumbnail', 'full', '37474F')
draw('placeholder_icon', 'square', '78909C')  # stands out on white and the lists' light gray
draw('profile_pic_placeholder', 'square', 'B0BEC5')
draw('profile_pic_placeholder_rounded', 'circle', 'B0BEC5')
draw('ic_mother_profile', 'circle', '5C6BC0')
draw('shape_tag_chips_normal', 'full', OFF)
draw('shape_tag_chips_selected', 'full', '1F3A93')
draw('course', 'wide', '303F9F')
draw('medal', 'circle', 'FFB300')
draw('warning', 'tri_up', 'E53935')
